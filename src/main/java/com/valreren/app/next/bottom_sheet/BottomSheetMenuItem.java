/*
 * Holds an integer id and a display title for one bottom sheet menu entry; both are fixed at
 * construction.
 */
package com.valreren.app.next.bottom_sheet;

public class BottomSheetMenuItem {

    private int itemId;
    private String title;

    public BottomSheetMenuItem(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}
