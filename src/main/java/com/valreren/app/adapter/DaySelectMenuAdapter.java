/*
 * Shows each Long day value in a DaySelectView, reusing the recycled view when one is given, and
 * marks the view active when its day equals the day set by setActiveDay.
 */
package com.valreren.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.ui.widget.DaySelectView;

import java.util.Date;
import java.util.List;

public class DaySelectMenuAdapter extends BaseListAdapter {
    Long activeDay = null;

    public DaySelectMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected int executeCompare(Object o, Object o2) {
        return ((Long)o).compareTo((Long)o2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DaySelectView view = (DaySelectView) convertView;
        if (view == null) {
            view = new DaySelectView(context);
        }
        Long day = (Long) getItem(position);
        view.setDate(new Date(day));
        // Compares with equals on the boxed value, so a null active day leaves every row inactive.
        view.setActive(day.equals(activeDay));
        return view;
    }

    public boolean hasDay(long id) {
        // Each Long is unboxed before comparing with id.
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
