/*
 * Runs as a ChallengeActivity with nothing added or overridden.
 */
package com.valreren.app.activity;

public class QuizActivity extends ChallengeActivity {
}
