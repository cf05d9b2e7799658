/*
 * Carries a single comment count as a primitive int, fixed at construction.
 */
package com.valreren.app.event;

public class NewCommentsEvent {
    private int nbComments;

    public NewCommentsEvent(int nbComments) {
        this.nbComments = nbComments;
    }

    public int getNbComments() {
        return this.nbComments;
    }
}
