/*
 * Holds the rows of an Android list view in a sortable list. setItems swaps in a new list, using
 * an empty one for null, and then sorts it in place with executeCompare, which subclasses override
 * to set the order. getCount, getItem and getItemId all read the current items list.
 */
package com.valreren.app.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valreren.app.application.ValrerenContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
	protected Context context;
    protected ValrerenContext valrerenContext;
    /**
     * setItems points both items and allitems at the same list object, so sorting items also
     * reorders allitems.
     */
    protected List items = new ArrayList();
    protected List searchitems = new ArrayList();
    protected List allitems = new ArrayList();

    
    public BaseListAdapter(Context context){
    	super();
    	valrerenContext = ValrerenContext.getInstance();
    	this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so an item's id changes whenever a sort moves it.
        return i;
    }
    
    public void setItems(List<?> items){
    	if (items==null){
    		this.items = new ArrayList();
            this.allitems = new ArrayList();
    	}else{
    		this.items = items;
	    	this.allitems = items;
    	}
    	
    	// Sorting happens in place on the caller's list, so that list must be mutable; an
    	// unmodifiable list makes Collections.sort throw UnsupportedOperationException.
    	sort();
    }
    
    public void sort(){
       Collections.sort(items, new Comparator<Object>(){
            @Override
            public int compare(Object first, Object scnd) {
                return executeCompare(first, scnd);
            }
        });
    }
    
    protected int executeCompare(Object first, Object second) {
		// Returning 0 treats every pair as equal, and because Collections.sort is stable the list
		// keeps its incoming order.
		return 0;
	}

}
