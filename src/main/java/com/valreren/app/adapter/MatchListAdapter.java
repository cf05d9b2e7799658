/*
 * Lists MatchItems as multiple-choice rows sorted by position. Each row is ticked when its id is
 * found in the selected list. That list is held by reference, so changes the caller makes to it
 * show on the next bind.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.MatchItem;

import java.util.ArrayList;

/**
 * Match items of the app in their position order, each checked when its id is in the selection.
 */
public class MatchListAdapter extends BaseListAdapter {

    private ArrayList<String> selected = new ArrayList<>();

    public MatchListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Ids of the checked items; the list is kept, not copied.
     */
    public void setSelected(ArrayList<String> selected) {
        this.selected = selected;
    }

    @Override
    protected int executeCompare(Object first, Object second) {
        Integer a = ((MatchItem) first).position;
        Integer b = ((MatchItem) second).position;
        // Items with a null position sort after every numbered one and tie with each other; for
        // example, positions 2, null and 1 order as 1, 2, null.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareTo(b);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        MatchItem item = (MatchItem) getItem(position);
        CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        text.setText(item.name);
        // A null selection ticks no row, and contains matches ids by equals.
        text.setChecked(selected != null && selected.contains(item.id));
        return convertView;
    }
}
