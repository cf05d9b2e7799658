/*
 * Application entry point that, when the process starts, installs a crash handler, builds the
 * shared ValrerenContext, clears the API token, copies the debug flag into saved preferences,
 * records the device language and, before Android M, updates the security provider through Play
 * services. Static fields expose one process-wide MainThreadBus and track whether an activity is
 * visible, set through activityResumed and activityPaused. Two private helpers pick a raw resource
 * by language with a fallback and build an image folder path per event.
 */
package com.valreren.app.application;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.valreren.app.activity.error.ExceptionHandlerActivity;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

public class ValrerenApplication extends Application {

    /**
     * Reflects whichever of activityPaused or activityResumed ran last; it starts false.
     */
    private static boolean activityVisible;

    /**
     * Set when the class loads, then refreshed on each activityResumed; activityPaused leaves it
     * unchanged, so after a pause it holds the time of the last resume.
     */
    private static Long lastActivityVisibleTimeStamp = new Date().getTime();

    public static MainThreadBus bus = new MainThreadBus();

    public static String firebaseToken;

    protected ValrerenContext valrerenContext = null;

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityResumed() {
        ValrerenApplication.lastActivityVisibleTimeStamp = new Date().getTime();
        activityVisible = true;
    }

    /**
     * Looks up raw/prefix_language, e.g. prefix terms and language es give raw/terms_es;
     * getIdentifier returns 0 when no such resource exists, and the configured default language is
     * tried instead. valrerenContext must already be set by onCreate, and if the fallback is also
     * missing openRawResource throws Resources.NotFoundException.
     */
    private InputStream getIdentifierByLanguage(String prefix, String language) {
        Resources res = getResources();
        String path = "raw/" + prefix + "_";

        int identifier = res.getIdentifier(path + language, "raw", getPackageName());
        if (identifier == 0) {
            identifier = res.getIdentifier(path + valrerenContext.getAppPref().config.global.defaultLaguage, "raw", getPackageName());
        }
        return res.openRawResource(identifier);
    }

    private String getImagesSubfolder(AppEvent appEvent) {
        // A null event selects the global folder, giving install/files/global/images; an event
        // with id 42 gives install/files/42/images.
        String folder = appEvent == null ? "install/files/" + "global" : "install/files/" + appEvent.id;
        folder += "/images";
        return folder;
    }


    public static Long getLastActivityVisibleTimeStamp() {
        return lastActivityVisibleTimeStamp;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public void onCreate() {
        Tools.logMessage("INIT APPLICATION");
        super.onCreate();
        // When this check returns true the process exits at once, before the crash handler or the
        // context are set up.
        if (Tools.ooooopsssssss(this)) {
            System.exit(0);
        }
        // An uncaught error shows its text on the error screen, in a new task, and ends the process
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Intent intent = new Intent(ValrerenApplication.this, ExceptionHandlerActivity.class);
                intent.putExtra("error", Log.getStackTraceString(throwable));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Process.killProcess(Process.myPid());
            }
        });
        // init contexto
        AppPreferences appPref;
        // The context must exist before the token delete and the preference access below, which
        // both go through it.
        valrerenContext = ValrerenContext.getInstance(this);
        // Borramos el token antes de cada carga de la app
        valrerenContext.getApiManager().deleteToken();

        appPref = valrerenContext.getAppPref();

        // The flag read by getConfigBoolean replaces any stored value on every start, and save
        // persists it.
        appPref.config.global.debug = valrerenContext.getConfigBoolean("com.valreren.app.CONFIG_DEBUG");
        appPref.save();

        Configuration config = getResources().getConfiguration();
        // Only the language part of the current locale is kept, so a locale such as es_ES becomes
        // es.
        valrerenContext.setOriginalAndGenuineAwesomeLocale(new Locale(config.locale.getLanguage()));
        // Before API 23 the provider install is attempted; its two failure types are printed and
        // startup continues.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }

    public void initConfig() {
    }
}
