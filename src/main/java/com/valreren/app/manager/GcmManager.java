/*
 * Sends this device's Firebase token to the API only when it differs from the one last stored.
 * registerDevice first requires a network connection and Google Play services. It reads the token
 * held in ValrerenApplication on a background thread, then on the main thread compares it with the
 * gcmKey in AppPreferences. A new or changed token is saved and sent with ApiDeviceRegisterTask,
 * followed in multi-event apps by one ApiDeviceRegisterAppEventTask per event.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.valreren.app.api.ApiDeviceRegisterAppEventTask;
import com.valreren.app.api.ApiDeviceRegisterTask;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GcmManager extends BaseManager {
    AppPreferences preferences;
    String regId;

    public GcmManager(Context context) {
        super(context);

        this.preferences = ValrerenContext.getInstance().getAppPref();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other code is logged and registration is
     * skipped, whether or not the error is user-recoverable.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Tools.logMessage("google play not recoverable");
            } else {
                Tools.logMessage("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public void registerDevice() {
        if (Tools.existConnection(this.context)) {
            if (this.checkPlayServices()) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // Only reads the static token. If it has not been set yet the result is
                        // null and onPostExecute does nothing, so a later registerDevice call is
                        // needed to register.
                        return ValrerenApplication.firebaseToken;
                    }

                    @Override
                    protected void onPostExecute(String regId) {
                        GcmManager.this.regId = regId;

                        if (regId != null) {
                            String registeredRedIds = preferences.config.global.gcmKey;

                            // Example: a stored key of null or an older token triggers
                            // registration, while a token equal to the stored one skips every
                            // network call.
                            if (registeredRedIds == null || !regId.equals(registeredRedIds)) {
                                // store regId in global pref file
                                preferences.config.global.gcmKey = GcmManager.this.regId;

                                ApiDeviceRegisterTask deviceRegisterTask = new ApiDeviceRegisterTask(null, preferences.config.global.gcmKey);
                                deviceRegisterTask.execute();

                                // Persists the new key so that the next registerDevice call with
                                // the same token skips registration.
                                preferences.save();
                                if (valrerenContext.isMultiEvent()) {
                                    for (AppEvent appEvent : valrerenContext.getAppEventManager().getAllEvents()) {
                                        ApiDeviceRegisterAppEventTask deviceRegisterAppEventTask = new ApiDeviceRegisterAppEventTask(null, appEvent, GcmManager.this.regId);
                                        deviceRegisterAppEventTask.execute();
                                    }
                                }
                            }
                        }
                    }
                }.execute();
            }
        }
    }
}
