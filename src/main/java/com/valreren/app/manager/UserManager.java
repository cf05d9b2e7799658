/*
 * Keeps the signed-in user in memory and in an obscured shared-preferences store as one serialized
 * string. The constructor loads it at once, and saveUser and deleteUser write the store and
 * replace the in-memory user together. The file name and the key depend on single-app mode, and
 * canSendMessage combines app, current-user and attendee flags.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.content.ObscuredSharedPreferences;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.User;

public class UserManager {

    public static final String USER_PREFERENCES = "com.valreren.app.Manager.USER_MANAGER";
    public static final String PREFERENCES_USER_KEY = "User";

    User user = null;
    Context context = null;

    SharedPreferences preferences = null;
    ValrerenContext valrerenContext  = ValrerenContext.getInstance();

    public UserManager(Context ctx) {
        this.context = ctx;

        // Obscured preferences
        preferences = new ObscuredSharedPreferences(ctx, ctx.getSharedPreferences(keyUserPreferences(), Context.MODE_PRIVATE));

        // Loading here means valrerenContext must already know the single-app mode and the active
        // app when this object is built.
        loadUser();
    }

    public void deleteUser(){
        SharedPreferences.Editor editor = preferences.edit();
        // Writes a blank serialized user instead of removing the key, so a later loadUser restores
        // a blank user, never null.
        editor.putString(key(), (new User()).serialize());
        editor.apply();

        user = new User();
    }

    private String keyUserPreferences() {
        // In single-app mode the file is USER_PREFERENCES and the key is "User"; otherwise both
        // are the active app plus "User", so active app "abc" gives "abcUser" for each.
        return valrerenContext.isSingleApp() ? USER_PREFERENCES : key();
    }
    private String key() {
        if (valrerenContext.isSingleApp()) {
            return PREFERENCES_USER_KEY;
        } else {
            return (valrerenContext.appActive()).concat(PREFERENCES_USER_KEY);
        }
    }

    public boolean canSendMessage(Attendee attendee, AppEvent appEvent) {
        if (valrerenContext.getApp().allowMessages && getUser().getLogged()) {
            // Rules out messaging oneself; the sender must be allowed to start private messages
            // and the target to receive them.
            if (!attendee.id.equals(getUser().getAttendee().id) && attendee.canOtherUsersInitPrivateMessages && getUser().getAttendee().canInitPrivateMessages) {
                return true;
            }
        }
        return false;
    }

    public User getUser() {
        return user;
    }

    public void loadUser() {
        String userString = preferences.getString(key(), null);

        if (userString != null) {
            user = User.create(userString);
        } else {
            user = new User();
        }
    }

    public void saveUser(User u) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key(), u.serialize());
        // apply writes to disk in the background, and the in-memory user is replaced right away.
        editor.apply();

        user = u;
    }
}
