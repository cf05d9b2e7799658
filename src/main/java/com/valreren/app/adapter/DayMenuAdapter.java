/*
 * Supplies day filter chips for a list of Long day values, showing each as dd/MM/yyyy or, for the
 * value 0, as the all days label. The chip for the day passed to setActiveDay uses the active
 * layout and every other chip uses the off layout. Position 0 is active only while no day is set,
 * and off otherwise even if its own day matches.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.DateHelper;

import java.util.Date;
import java.util.List;

public class DayMenuAdapter extends BaseListAdapter {
    Long activeDay = null;

    public DayMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected int executeCompare(Object o, Object o2) {
        return ((Long)o).compareTo((Long)o2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Long day = (Long) getItem(position);
        View view = convertView;

        // Active or inactive layout is chosen when a view is inflated; a recycled view with the
        // other style is inflated again.
        boolean active = position == 0 ? activeDay == null : (activeDay != null && day.equals(activeDay));
        if (view == null || !Boolean.valueOf(active).equals(view.getTag(R.id.name))) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            if (position == 0) {
                if (activeDay != null) {
                    view = inflater.inflate(R.layout.list_item_tag_off, null);
                } else {
                    view = inflater.inflate(R.layout.list_item_tag, null);
                }
            } else {
                if (activeDay != null && day.equals(activeDay)) {
                    view = inflater.inflate(R.layout.list_item_tag, null);
                } else {
                    view = inflater.inflate(R.layout.list_item_tag_off, null);
                }
            }
            view.setTag(R.id.name, active);
        }

        String title = null;
        if (day == 0L) {
            title = context.getString(R.string.all_days);
        } else {
            Date date = new Date(day);
            title = DateHelper.formatDate(context, date, "dd/MM/yyyy", false);
        }

        TextView textView = (TextView) view.findViewById(R.id.name);
        textView.setText(title);
        return view;
    }

    public boolean hasDay(long id) {
        // Each Long is unboxed before the comparison, so matching goes by value, not by object
        // identity.
        for (Long day : (List<Long>)items) {
            if (day == id) {
                return true;
            }
        }
        return false;
    }

    public void setActiveDay(Long activeDay) {
        this.activeDay = activeDay;
    }
}
