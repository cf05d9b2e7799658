package com.valreren.app.utils;

import android.content.Intent;

import com.valreren.app.activity.MyAccountActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Section;

/**
 * Access rule of every screen, run at the end of its onCreate.
 */
public class Bootstrap {

    /**
     * A screen of a private section (isPublic false) needs a logged-in user: without one the
     * account screen opens for the login and access is refused. Screens without a section, and
     * public ones, are always granted.
     */
    public static Boolean init(ValrerenActionBarActivity activity) {
        Section section = activity.getSection();
        if (section == null || !Boolean.FALSE.equals(section.isPublic)) {
            return true;
        }
        if (Boolean.TRUE.equals(ValrerenContext.getInstance().getUserManager().getUser().getLogged())) {
            return true;
        }
        activity.startActivity(new Intent(activity, MyAccountActivity.class));
        return false;
    }
}
