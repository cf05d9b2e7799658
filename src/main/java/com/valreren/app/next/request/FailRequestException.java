/*
 * Checked exception type with no fields, message or behavior added.
 */
package com.valreren.app.next.request;

public class FailRequestException extends Exception {
}
