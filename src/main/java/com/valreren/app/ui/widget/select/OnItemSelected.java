/*
 * Callback for a pick: first is true for the first list, and id is the picked row's key.
 */
package com.valreren.app.ui.widget.select;

public abstract class OnItemSelected {
    public abstract void selected(boolean first, String id);
}
