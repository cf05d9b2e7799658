/*
 * Gives every screen of the app shared behaviour. Before creation the base context is rebuilt with
 * the app's default locale. onCreate then themes the window and action bar, registers the Firebase
 * token, attaches headless ApiTaskFragment and FlurryFragment instances, resolves the current
 * Section and runs Bootstrap. Finished API tasks arrive through onTaskFinished, which filters
 * connection and captive wifi failures and hands the rest to the processTaskFinish and
 * processTaskFinishError hooks that subclasses override. While the activity is resumed, its inner
 * ValrerenListener is registered on the shared Otto bus, so app-wide events such as lost
 * connection, session expiry, push notifications or event version changes show on whichever screen
 * is in front. onResume also starts the background service, checks for an app update and carries
 * out a pending forced logout, using state held in the ValrerenContext singleton.
 */
package com.valreren.app.activity.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.valreren.app.R;
import com.valreren.app.activity.AppPasswordActivity;
import com.valreren.app.activity.EventUpdateActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.api.ApiLoadMessagesThreadTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.ApiGardenWalletException;
import com.valreren.app.api.exception.FailConnectException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.MainThreadBus;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.event.CheckWallGardenEvent;
import com.valreren.app.event.FailApiConnectEvent;
import com.valreren.app.event.GlobalPasswordChangeEvent;
import com.valreren.app.event.NoConnectionEvent;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.event.ReconnectionConnectionEvent;
import com.valreren.app.event.SynAppConfigEvent;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.fragment.flurry.FlurryFragment;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Bootstrap;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.otto.Subscribe;

import java.util.Locale;

public abstract class ValrerenActionBarActivity extends AppCompatActivity
        implements ApiTaskFragmentListener {
    /**
     * Tag under which the headless ApiTaskFragment is stored. onCreate looks the fragment up by
     * this tag first, so a recreated activity reuses the existing fragment instead of adding a
     * second one.
     */
    protected static final String TAG_TASK_FRAGMENT = "task_fragment";
    /**
     * Intent extra key holding a section id, read by getSectionFrom to find the section the screen
     * was opened from. It is a different key from the "section_id" extra that onCreate uses for
     * the current section.
     */
    public static final String FROM_SECTION = "from_section";
    /**
     * Fragment to manage api calls.
     */
    public ApiTaskFragment apiTaskFragment;
    /**
     * App context
     */
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Listener which cannot be anonymous
     */
    protected ValrerenListener valrerenListener = new ValrerenListener();
    /**
     * Task manager
     */
    protected ManagerTask managerTask = valrerenContext.getManagerTask();

    /**
     * Starts as true and is overwritten near the end of onCreate with the value Bootstrap.init
     * returns, so it only reflects the bootstrap check once onCreate has finished.
     */
    protected Boolean grantedAccess = true; // A priori no negamos acceso.

    protected ActionBar actionBar;

    /**
     * Current section. It is set in onCreate from the "section_id" intent extra when an event is
     * loaded, otherwise from getFakeSectionActive, and stays null when nothing matches.
     */
    protected Section section;

    // Periodically refreshes the global progress bar
    Handler mGlobalProgressBarHandler = new Handler();

    /**
     * Self-rescheduling task: each run refreshes the progress bar and posts itself again one
     * second later, so once started it keeps running until removeCallbacks in onPause. It is only
     * started and stopped when debug mode is on.
     */
    Runnable mGlobalProgressBarHandlerTask = new Runnable() {
        @Override
        public void run() {
            showGlobalTasks();
            mGlobalProgressBarHandler.postDelayed(mGlobalProgressBarHandlerTask, 1000);
        }
    };

    /**
     * Tag for the headless FlurryFragment, looked up before adding for the same
     * reuse-after-recreation reason as TAG_TASK_FRAGMENT.
     */
    private static final String TAG_FLURRY_FRAGMENT = "TAG_FLURRY_FRAGMENT";
    protected FlurryFragment flurryFragment;

    /**
     * Check for latest version
     */
    private void checkForUpdate() {
        // Delegates to the shared context and is called on every onResume, so the check repeats
        // each time a screen comes to the front.
        this.valrerenContext.checkForUpdate();
    }

    /**
     * Event bus shared by the application
     */
    private MainThreadBus getBus() {
        return ValrerenApplication.bus;
    }

    /*
    Check for global tasks to show in global progress bar
 */
    private void showGlobalTasks() {
        // Only layouts that include globalProgressBarContainer show the indicator; on other
        // screens the method returns without doing anything.
        View globalProgressBarContainer = findViewById(R.id.globalProgressBarContainer);
        if (globalProgressBarContainer == null) return;
        ProgressBar globalProgressBar = (ProgressBar) globalProgressBarContainer
                .findViewById(R.id.globalProgressBar);
        TextView globalProgressBarText = (TextView) globalProgressBarContainer
                .findViewById(R.id.globalProgressBarText);
        // Only the task the manager reports as running is shown. Its progress goes to the bar, and
        // the label reads the name plus elapsed seconds: a task named Sync at 12 seconds shows
        // "Sync (12s)", the trailing s being literal text after the %s.
        BaseTask runningTask = this.managerTask.getRunningTask();
        if (runningTask != null) {
            globalProgressBarContainer.setVisibility(View.VISIBLE);
            globalProgressBar.setProgress(runningTask.getProgress());
            globalProgressBarText.setText(runningTask.getTaskName() + String
                    .format(" (%ss)", runningTask.currentTimeSeconds()));
        } else {
            // GONE rather than INVISIBLE, so the container takes no layout space while no task is
            // running.
            globalProgressBarContainer.setVisibility(View.GONE);
        }
    }

    private Context updateBaseContextLocale(Context context) {
        // A null default locale means no override: the base context is returned untouched and the
        // system locale applies.
        Locale locale = ValrerenContext.default_locale;
        if (locale == null) {
            return context;
        }
        // This changes the JVM default locale for the whole process, which affects String.format
        // and other locale-sensitive calls everywhere, not only this activity.
        Locale.setDefault(locale);
        // API 24 and above support a per-context configuration, so a new context is created; older
        // versions change the shared Resources in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // createConfigurationContext returns a new context whose resources use the locale, and
        // only that returned context carries the change, so the caller must use it.
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // On the pre-N path, the deprecated locale field plus updateConfiguration change the given
        // resources directly, so the same context is returned.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so every string and layout this activity loads is already resolved
        // in the chosen locale.
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    /**
     * Check if there is an active connection and alert user if not.
     *
     * @return true if there is a connection
     */
    public boolean existsConnectionOrAlertUser() {
        boolean result = true;
        // Shows an alert and returns false when offline, letting callers stop before starting a
        // network action; it returns true without any UI otherwise.
        if (!Tools.existConnection(this)) {
            UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
            result = false;
        }
        return result;
    }

    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return this.apiTaskFragment;
    }

    /**
     * Retrieve the current section
     */
    public Section getSection() {
        return this.section;
    }

    /**
     * Retrieve the section this activity was opened from, by the id passed in the intent
     */
    protected Section getSectionFrom() {
        Section section = null;
        // Returns null when the extra is absent or when the repository has no section with that
        // id.
        String sectionId = getIntent().getStringExtra(FROM_SECTION);
        if (sectionId != null)
            section = valrerenContext.getDatabaseManager().getSectionRepository()
                    .findOneById(sectionId);
        return section;
    }

    protected Section getFakeSectionActive() {
        // Hook for subclasses, used by onCreate only when no event is loaded. The base version
        // returns null, which leaves section unset.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must supply an action bar, because actionBar is dereferenced below without a
        // null check.
        this.actionBar = getSupportActionBar();
        this.setTitle(getTitle());
        // Color.parseColor throws IllegalArgumentException for a malformed colour string, so the
        // configured theme and action bar colours must be valid colour strings.
        this.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(ColorFaker.getConfig().theme_ui_color)));
        this.actionBar.setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(ColorFaker.action_bar_background_color())));

        // --------------------------------------------------------------------------------
        // NOTIFICATIONS
        // --------------------------------------------------------------------------------
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // The listener was registered with this activity, so it is scoped to the
                        // activity's lifecycle and is dropped once the activity stops.
                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken", "Firebase token received");
                        // The token is stored in the application-wide field before registerDevice
                        // is called, so it is already set when that call runs.
                        ValrerenApplication.firebaseToken = newToken;
                        ValrerenActionBarActivity.this.valrerenContext.getGcmManager().registerDevice();
                    }
                });


        // --------------------------------------------------------------------------------
        // Display back arrow if the subclass asks for it
        this.actionBar.setDisplayHomeAsUpEnabled(
                isDisplayHomeAsUpEnabled());
        // Fragments
        FragmentManager fm = getSupportFragmentManager();

        // Fragments added by tag survive configuration changes, so the existing one is looked up
        // first. Adding unconditionally would leave two task fragments after a rotation.
        this.apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        if (this.apiTaskFragment == null) {
            this.apiTaskFragment = new ApiTaskFragment();
            // commit is asynchronous, but the field is assigned directly, so the fragment
            // reference is available to subclass code straight away.
            fm.beginTransaction().add(this.apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        // --------------------------------------------------------------------------------
        // Init retrieve section if it is needed.
        // --------------------------------------------------------------------------------
        if (this.valrerenContext.getCurrentAppEvent() != null) {
            // The loop does not stop on a match, so if several sections shared the id the last one
            // would win. With no matching id, section keeps its earlier value, which is null on
            // first creation.
            for (Section section : this.valrerenContext.getSectionManager().getAllSections()) {
                if (section.id.equals(this.getIntent().getStringExtra("section_id"))) {
                    this.section = section;
                }
            }
        } else {
            this.section = getFakeSectionActive();
        }

        // --------------------------------------------------------------------------------
        // FLURRY
        // --------------------------------------------------------------------------------
        this.flurryFragment = (FlurryFragment) fm
                .findFragmentByTag(TAG_FLURRY_FRAGMENT);

        if (this.flurryFragment == null) {
            this.flurryFragment = new FlurryFragment();
            fm.beginTransaction().add(this.flurryFragment, TAG_FLURRY_FRAGMENT).commit();
        }

        // Initialize Bootstrap configuration.
        this.grantedAccess = Bootstrap.init(this); // return grantedAccess or not



    }

    /**
     * Each subclass decides whether the action bar shows the up arrow; the value is read once in
     * onCreate.
     */
    protected abstract boolean isDisplayHomeAsUpEnabled();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Home acts as back only when the activity is not a drawer activity with its drawer
        // active. In that drawer case, or for any other item, the superclass handles it. Example:
        // home on a plain screen calls onBackPressed and returns true.
        if ((this instanceof ValrerenDrawerActivity &&
                ((ValrerenDrawerActivity) this).isActiveDrawer()) ||
                item.getItemId() != android.R.id.home) {
            result = super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            result = true;
        }
        return result;
    }


    /**
     * App has gone to background, unregister the listener from the bus
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Remove otto listener for this specific activity
        this.unregister(this.valrerenListener);

        // Counterpart of activityResumed in onResume; the two calls must stay paired across the
        // lifecycle.
        ValrerenApplication.activityPaused();

        //Flurry onPause
        FlurryAgent.onEndSession(this);

        // The progress refresher is stopped only in debug mode, matching onResume, which starts it
        // only in debug mode.
        if (this.valrerenContext.isDebugMode()) {
            mGlobalProgressBarHandler.removeCallbacks(mGlobalProgressBarHandlerTask);
        }
    }

    /**
     * Re-register (or first time init) the listeners with the bus
     */
    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause keeps bus calls balanced, so events are
        // only delivered to the activity in front.
        super.onResume();

        // Register otto listener for this specific activity
        this.register(this.valrerenListener);

        // Counterpart of activityPaused in onPause.
        ValrerenApplication.activityResumed();

        // Init background service
        this.valrerenContext.initBackgroundService();

        // Running the task directly shows the bar at once and schedules the next refresh one
        // second later.
        if (this.valrerenContext.isDebugMode()) {
            // Activar/deactivar indicador de tareas ejecuntandose en pantalla
            this.mGlobalProgressBarHandlerTask.run();
        }

        //Comprobar si hay nueva version de la app
        this.checkForUpdate();

        /* check if the user needs to be logged out */
        if (valrerenContext.forzeLogout()) {
            // The flag is cleared before the cleanup, so a later resume does not repeat the
            // logout.
            valrerenContext.forzeLogout(false);

            // since user is logged out we need to
            // delete his info from the phone
            valrerenContext.getUserManager().deleteUser();
            // Both the stored user and the API token are removed, so no later call runs with the
            // old session.
            valrerenContext.getApiManager().deleteToken();

            // remove the stored conversations and, in multi event
            // apps, the events and the current event too
            valrerenContext.getDatabaseManager().getMessageThreadRepository().deleteAll();
            // Only multi-event apps forget the event list and the current event; single-event apps
            // keep their event data.
            if (valrerenContext.isMultiEvent()) {
                // delete all the events and cursor (current event)
                valrerenContext.getDatabaseManager().getAppEventRepository().deleteAll();
                valrerenContext.setCurrentAppEvent(null);

            }

            // Messages are deleted in every app type, after the message threads above.
            valrerenContext.getDatabaseManager().getMessageRepository().deleteAll();
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // NEW_TASK combined with CLEAR_TASK empties the back stack and starts the splash
            // screen as the only activity, so back cannot return to a screen of the logged-out
            // user.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXIT", true);
            startActivity(intent);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String flurryApiKey = null;
        // Single apps read the Flurry key from the private app config; other apps use the key kept
        // on the context.
        if (this.valrerenContext.isSingleApp()) {
            flurryApiKey = this.valrerenContext.getPrivateAppConfig().getFlurryApiKey();
        } else {
            flurryApiKey = this.valrerenContext.getFlurryKey();
        }
        // initialize Flurry
        if (flurryApiKey != null && flurryApiKey.length() > 0) {
            // Flurry is only initialised when a non-empty key was found; a null or empty key skips
            // analytics for this start.
            new FlurryAgent.Builder()
                    .withDataSaleOptOut(false)
                    .withCaptureUncaughtExceptions(true)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withLogLevel(Log.VERBOSE)
                    .withPerformanceMetrics(FlurryPerformance.NONE)
                    .build(this, flurryApiKey);
        }
    }

    @Override
    public void onTaskFinished(Integer idTask, Object result, ApiException apiException) {
        // Errors are routed in order. FailConnectException always gives the connecting-error
        // alert. Otherwise, with a connection, ApiGardenWalletException gives the captive wifi
        // alert and any other exception goes to processTaskFinishError; without a connection, the
        // no-connection alert is shown instead of the subclass hook. Example: a
        // NotAuthorizedException while offline only shows the no-connection alert.
        if (apiException != null) {
            Tools.logErrorMessage(apiException.getClass().toString()
                    + " - " + apiException.getMessage());

            // Descartar problemas de conexiones no correctas
            if (apiException instanceof FailConnectException) {
                UITools.alertUser(this, getString(R.string.error_connecting), true, null, null);
            } else if (Tools.existConnection(this)) {

                if (apiException instanceof ApiGardenWalletException) {
                    UITools.alertUser(this, getString(R.string.captive_wifi_error), true, null, null);
                } else {
                    // Metodo a implementar por las clases hijas de actividades
                    this.processTaskFinishError(idTask, result, apiException);
                }

            } else {
                UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);

            }
        } else {
            // On the success path only processTaskFinish is called, and the result is passed
            // through unchanged.
            processTaskFinish(idTask, result);
        }
    }

    /**
     * Metodo a implementar por las clases hijas de actividades
     * que deriven de ApiTaskListener. Asi de esta forma, para cada
     * tipo de tarea puedo definir una respuesta especifica en cada
     * actividad.
     *
     * @param idTask tipo de tarea que lanzo la llamada
     * @param result objeto con los resultados de la operacion
     */
    protected void processTaskFinish(Integer idTask, Object result) {
    }

    /**
     * Process the error of a finished task.
     *
     * @param idTask       task id
     * @param result       result of the task
     * @param apiException exception returned by the task
     */
    protected void processTaskFinishError(Integer idTask, Object result, ApiException
            apiException) {
    }

    /**
     * Register a listener
     */
    protected void register(Object object) {
        // All activities register with the same application bus, so every resumed listener
        // receives the same posted events.
        getBus().register(object);
    }

    /**
     * Only updates the item's title and icon to match the favourite state already stored. A
     * favourite shows the remove action with the important icon; anything else shows the add
     * action. The stored state itself is not changed here.
     */
    protected void toggleFavourite(MenuItem item, String type, String id) {
        if (this.valrerenContext.getFavouriteManager().isFavourite(type, id)) {
            item.setTitle(R.string.favorite_remove);
            item.setIcon(R.drawable.ic_action_important);
        } else {
            item.setTitle(R.string.favorite_add);
            item.setIcon(R.drawable.ic_action_not_important);
        }
    }

    /**
     * Unregister a listener
     */
    protected void unregister(Object object) {
        // Must be balanced with register, as onPause does for the listener registered in onResume.
        getBus().unregister(object);
    }


    /**
     * Listener and processor of events
     */
    public class ValrerenListener {

        /**
         * Prevents version dialogs from stacking when several SynCheckEvents arrive. Every way of
         * leaving the dialog (update, cancel or back) resets it to false.
         */
        Boolean showEventUpdateDialog = false;

        @Subscribe
        public void onCheckWallGardenEvent(final CheckWallGardenEvent event) {
            // The banner only appears on layouts that include system_info_container; on other
            // screens the event is ignored.
            final View viewContainer = findViewById(R.id.system_info_container);
            if (viewContainer != null) {
                viewContainer.setVisibility(View.VISIBLE);
                TextView message = (TextView) viewContainer.findViewById(R.id.message);
                message.setText(R.string.captive_wifi_error);
                // The cancel button only hides the banner; onReconnectionConecctionEvent also
                // hides it when the connection returns.
                viewContainer.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        viewContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Subscribe
        public void onFailApiConnectEvent(FailApiConnectEvent event) {
            Tools.debugErrorMessage(ValrerenActionBarActivity.this, event.getPublicMessage());
        }

        /**
         * Notify user about global password reset.
         * Directs the user to the app password screen.
         *
         * @param event
         */
        @Subscribe
        public void onGlobalPasswordChangeEvent(GlobalPasswordChangeEvent event) {
            // CLEAR_TOP removes the activities above an existing AppPasswordActivity in the task
            // and brings it to the front instead of stacking another one.
            Intent intent = new Intent(getApplicationContext(), AppPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @Subscribe
        public void onNoConecctionEvent(NoConnectionEvent event) {
            final View viewContainer = findViewById(R.id.system_info_container);
            if (viewContainer != null) {
                viewContainer.setVisibility(View.VISIBLE);
                TextView message = (TextView) viewContainer.findViewById(R.id.message);
                // Same banner as the captive wifi case, but the text comes from the event.
                message.setText(event.getMessage());
                viewContainer.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        viewContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Subscribe
        public void onNotAuthorize(NotAuthorizedException event) {
            // The exception object itself is the bus event. This handler and onSessionExpired both
            // lead to the same Tools.sessionExpired handling.
            Tools.sessionExpired(valrerenContext, ValrerenActionBarActivity.this);
        }

        @Subscribe
        public void onNotificationEvent(NotificationEvent event) {
            // The toast is shown for every notification, while the message-thread reload below
            // only runs for a logged-in user when the app allows messages.
            Toast.makeText(ValrerenActionBarActivity.this, event.getNotification().message, Toast.LENGTH_LONG).show();
            if (ValrerenActionBarActivity.this.valrerenContext.getUserManager().getUser().getLogged()) {
                // User logged
                if (ValrerenActionBarActivity.this.valrerenContext.getApp().allowMessages) {
                    // reload conversations if messaging is on
                    ValrerenActionBarActivity.this.managerTask.addTask(new ApiLoadMessagesThreadTask(null));
                    // The task is queued with addTask, then launch is called on the manager to run
                    // it.
                    ValrerenActionBarActivity.this.managerTask.launch();
                }
            }
        }

        @Subscribe
        public void onReconnectionConecctionEvent(ReconnectionConnectionEvent event) {
            View viewContainer = findViewById(R.id.system_info_container);
            if (viewContainer != null) {
                viewContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Notify user about session expired
         *
         * @param event
         */
        @Subscribe
        public void onSessionExpired(RetrieveAccessTokenException event) {
            Tools.sessionExpired(valrerenContext, ValrerenActionBarActivity.this);
        }

        @Subscribe
        public void onSynAppConfigEvent(SynAppConfigEvent event) {
            Tools.debugMessage(ValrerenActionBarActivity.this, "app config updated");
        }

        // check new version of the event
        @Subscribe
        public void onSynCheckEvent(final SynCheckEvent event) {
            // A dialog is shown only when the event reports a version change and no dialog is
            // already open. Example: two events in a row with versionChange true produce one
            // dialog, and the second is ignored until the first is closed.
            if (event.versionChange() && !showEventUpdateDialog) {
                showEventUpdateDialog = true;
                // version has changed, show dialog to ask to go to
                // update-activity
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(ValrerenActionBarActivity.this);
                builder.setMessage(ValrerenActionBarActivity.this.getString(R.string.sync_update_message));
                builder.setPositiveButton(ValrerenActionBarActivity.this.getString(R.string.update_event),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // go to update activity, for the event the offer was made for
                                valrerenContext.setCurrentAppEvent(event.getAppEvent());
                                Intent intent = new Intent(ValrerenActionBarActivity.this, EventUpdateActivity.class);
                                ValrerenActionBarActivity.this.startActivity(intent);
                                // Reset after starting EventUpdateActivity, so a later version
                                // change can show the dialog again.
                                showEventUpdateDialog = false;
                            }
                        });
                builder.setNegativeButton(ValrerenActionBarActivity.this.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showEventUpdateDialog = false;
                            }
                        });
                // Back or a tap outside closes the dialog without a button. Without this listener
                // the flag would stay true and no further dialog would ever show.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showEventUpdateDialog = false;
                    }
                });
                builder.show();
            }
        }

        @Subscribe
        public void onSyncAppEventEvent(SynAppEventEvent event) {
            Tools.debugMessage(ValrerenActionBarActivity.this, String.format("se ha sincronizado el evento %s",
                    event.getEvent().id));

        }
    }
}
