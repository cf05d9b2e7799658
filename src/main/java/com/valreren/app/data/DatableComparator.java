package com.valreren.app.data;

import java.util.Date;

/**
 * Implemented by list entries (agenda items and their day/hour headers) that can be placed by date.
 */
public interface DatableComparator {

    Date getDateToCompare();
}
