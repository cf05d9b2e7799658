/*
 * Contract for items that report a category and a color as strings.
 */
package com.valreren.app.model.base;

public interface Categorizable {
    String getCategory();

    String getColor();
}
