/*
 * Holds one process-wide context that is built by getInstance(application) and read through
 * getInstance(). The constructor reads the manifest meta-data, opens the obscured preferences,
 * loads AppPreferences and sets up Firebase once. Configs, the downloaded-app list and the chosen
 * event are stored as JSON or strings in those preferences, under keys made of a prefix plus an
 * app name. codeOfTheDeathGlobalModeTrue and codeOfTheDeathGlobalModeFalse switch between the
 * container's list and one opened app by resetting per-app state and reloading the stored configs.
 * Every per-app getter calls checkActiveApp first, so the database, user, app, event and managers
 * are lazily rebuilt whenever appActive() changes.
 */
package com.valreren.app.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.LruCache;

import com.valreren.app.BuildConfig;
import com.valreren.app.Storage;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.ApiSynCheckEventTask;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.content.ObscuredSharedPreferences;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.manager.AgendaItemManager;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.manager.AppEventManager;
import com.valreren.app.manager.AttendeeManager;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.manager.ExhibitorManager;
import com.valreren.app.manager.FavouriteManager;
import com.valreren.app.manager.GcmManager;
import com.valreren.app.manager.MessageThreadManager;
import com.valreren.app.manager.NotificationManager;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.manager.SectionManager;
import com.valreren.app.manager.SpeakerManager;
import com.valreren.app.manager.SponsorManager;
import com.valreren.app.manager.SurveyManager;
import com.valreren.app.manager.TagManager;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.service.CheckUpdatesBackgroundService;
import com.valreren.app.service.DownloadImagesService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide state: the open app (or the container's global mode), its configs and current
 * event, the preferences and every manager. Per-app state (database, user, managers, app, event)
 * is rebuilt when the active app changes.
 */
public final class ValrerenContext {

    /**
     * Name of the preferences file behind the obscured wrapper that holds every key below.
     */
    private static final String CONTEXT_PREFERENCES = "com.valreren.app.application.VALREREN_CONTEXT";
    /**
     * Value is a JSON array of app names, read and rewritten whole by getAppsDownloaded,
     * addAppDownloaded and removeAppDownloaded.
     */
    private static final String KEY_APPS_DOWNLOADED = "apps_downloaded";
    /**
     * Prefixes are joined to an app name, so an app named "expo" keeps its public config under
     * "public_app_config_expo" and its private one under "private_app_config_expo".
     */
    private static final String KEY_PUBLIC_CONFIG = "public_app_config_";
    private static final String KEY_PRIVATE_CONFIG = "private_app_config_";
    /**
     * Joined to appActive(), so each app remembers its own chosen event id.
     */
    private static final String KEY_CURRENT_APP_EVENT = "current_app_event_";
    /**
     * Name under which global mode keeps its user, database and preferences.
     */
    private static final String GLOBAL_APP = "global";
    /**
     * 5 * 60 * 1000 = 300000 ms, the least gap between two checks that checkForUpdate actually
     * queues.
     */
    private static final long CHECK_UPDATES_INTERVAL = 5 * 60 * 1000;

    /**
     * Set only by getInstance(application); until then getInstance() returns null.
     */
    private static ValrerenContext instance;
    /**
     * Static, so shared by every instance; while it is true checkForUpdate returns without
     * queueing anything. Only setIsUpdating changes it.
     */
    private static boolean isUpdating = false;

    /**
     * Locale the screens are shown in; null keeps the device's.
     */
    public static Locale default_locale;

    /**
     * Application context, compared by identity in getInstance(application) to detect a new
     * application.
     */
    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Serialises configs and the app list, and also turns supported_locales into text for the
     * locale check.
     */
    private final Gson gson = new Gson();

    private AppPreferences appPref;
    /**
     * Config of the opened app; outside global mode its app name is what appActive() returns.
     */
    private PrivateAppConfig privateAppConfig;
    private boolean globalMode;
    /**
     * When set, it stands for the device language in loadLocalPublicAppConfig instead of
     * Locale.getDefault().
     */
    private Locale originalAndGenuineAwesomeLocale;
    /**
     * Only stored and read here; nothing in this class acts on it.
     */
    private boolean forzeLogout = false;
    /**
     * Time in ms of the last queued update check; null means no check since start or since
     * resetCheckForUpdates.
     */
    private Long lastCheckForUpdates;
    private LruCache<String, Bitmap> imageCache;
    private PrettyTime prettyTime;

    /**
     * These two do not depend on the app, so doResetContext leaves them, and they survive
     * switching apps.
     */
    private ApiManager apiManager;
    private ManagerTask managerTask;

    /**
     * App whose state below was built; null when none was built yet.
     */
    private String stateApp;
    /**
     * From here down every field is nulled by doResetContext and built again for the active app on
     * first use.
     */
    private DatabaseManager databaseManager;
    private UserManager userManager;
    private App app;
    private AppEvent currentAppEvent;
    private AgendaItemManager agendaItemManager;
    private AppEventManager appEventManager;
    private AttendeeManager attendeeManager;
    private DocumentManager documentManager;
    private ExhibitorManager exhibitorManager;
    private FavouriteManager favouriteManager;
    private GcmManager gcmManager;
    private MessageThreadManager messageThreadManager;
    private NotificationManager notificationManager;
    private PhotoManager photoManager;
    private SectionManager sectionManager;
    private SpeakerManager speakerManager;
    private SponsorManager sponsorManager;
    private SurveyManager surveyManager;
    private TagManager tagManager;

    private ValrerenContext(ValrerenApplication application) {
        this.context = application.getApplicationContext();
        this.preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(CONTEXT_PREFERENCES, Context.MODE_PRIVATE));
        // A single-app build starts with its app open; a container build starts in the global
        // list.
        this.globalMode = !isSingleApp();
        this.appPref = new AppPreferences(context);
        // Falls back to an empty config when the stored preferences carry no private config.
        this.privateAppConfig = appPref.config.privateConfig != null ? appPref.config.privateConfig : new PrivateAppConfig();
        // The manifest's, not one stored by an earlier start
        appPref.config.global.apiURL = getConfigString(ApiConst.CONFIG_API_URL);
        // Push: the manifest's Firebase project, which the screens' token request needs (once per
        // process)
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId(getConfigString(ApiConst.FIREBASE_APP_ID))
                    .setApiKey(getConfigString(ApiConst.FIREBASE_APP_KEY))
                    .setProjectId(getConfigString("com.valreren.app.FIREBASE_PROJECT_ID"))
                    .build());
        }
    }

    /**
     * Returns null when getInstance(application) has not yet run in this process.
     */
    public static ValrerenContext getInstance() {
        return instance;
    }

    /**
     * The context of this application; a new application (process start) gets a new one.
     */
    public static synchronized ValrerenContext getInstance(ValrerenApplication application) {
        // Compares by identity: a new Application object with its own context replaces the
        // instance, while the same one returns the cached instance.
        if (instance == null || instance.context != application.getApplicationContext()) {
            if (instance != null) {
                // gives back the database the previous one held
                instance.doResetContext();
            }
            // The new instance reads the preferences and the manifest again instead of carrying
            // state over from the old one.
            instance = new ValrerenContext(application);
        }
        return instance;
    }

    public static boolean getIsUpdating() {
        return isUpdating;
    }

    public static void setIsUpdating(boolean updating) {
        isUpdating = updating;
    }

    public Context getContext() {
        return context;
    }

    // ----------------------------------------------------------------------------------------
    // Manifest configuration
    // ----------------------------------------------------------------------------------------

    private Bundle getMetaData() {
        // Read from the package manager on every call; no value is cached.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, which every config getter treats as an absent key.
            return null;
        }
    }

    /**
     * Application meta-data value as text, null when absent.
     */
    public String getConfigString(String key) {
        Bundle metaData = getMetaData();
        // Bundle.get returns the stored object whatever its type, so toString turns a number
        // meta-data value such as 5 into "5".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * As getConfigString, with the given value when the meta-data has none.
     */
    public String getConfigString(String key, String defaultValue) {
        String value = getConfigString(key);
        // Only null is replaced; an empty string is returned as it is.
        return value == null ? defaultValue : value;
    }

    public boolean getConfigBoolean(String key) {
        Bundle metaData = getMetaData();
        // Bundle.getBoolean gives false for a missing key or a value that is not a boolean.
        return metaData != null && metaData.getBoolean(key);
    }

    public String getAppButtonColor() {
        return getConfigString(ApiConst.APP_BUTTON_COLOR);
    }

    public String getContainerId() {
        return getConfigString(ApiConst.APP_CONTAINER_ID);
    }

    public String getFlurryKey() {
        return getConfigString(ApiConst.FLURRY_KEY);
    }

    /**
     * A build with an app name to load holds that one app only; otherwise it is a container of
     * apps.
     */
    public boolean isSingleApp() {
        String appName = getConfigString(ApiConst.LOAD_APP_NAME);
        // An empty name counts as a container: "" gives false, just like a missing key.
        return appName != null && appName.length() > 0;
    }

    public boolean isDebugMode() {
        // A null debug value counts as off.
        return Boolean.TRUE.equals(appPref.config.global.debug);
    }

    // ----------------------------------------------------------------------------------------
    // Preferences and configs
    // ----------------------------------------------------------------------------------------

    public AppPreferences getAppPref() {
        return appPref;
    }

    public void setAppPref(AppPreferences appPref) {
        // Replaces the whole preferences object, then fills a missing API url and sets debug again
        // from the manifest.
        this.appPref = appPref;
        fillApiUrl();
        // The manifest's debug setting, as the Application sets it on start (a reset empties it)
        appPref.config.global.debug = getConfigBoolean(ApiConst.CONFIG_DEBUG);
    }

    /**
     * The API root every call uses: the one an app's config gave, else the manifest's.
     */
    private void fillApiUrl() {
        // Only a null url is replaced, so one set by an app's public config is kept.
        if (appPref.config.global.apiURL == null) {
            appPref.config.global.apiURL = getConfigString(ApiConst.CONFIG_API_URL);
        }
    }

    public PrivateAppConfig getPrivateAppConfig() {
        return privateAppConfig;
    }

    public void setPrivateAppConfig(PrivateAppConfig privateAppConfig) {
        this.privateAppConfig = privateAppConfig;
    }

    public void saveLocalPrivateAppConfig(String appName, PrivateAppConfig config) {
        // Overwrites any config stored earlier under the same app name.
        preferences.edit().putString(KEY_PRIVATE_CONFIG + appName, gson.toJson(config)).apply();
    }

    /**
     * Makes the app's stored private config the current one (an empty one when none is stored).
     */
    public void loadLocalPrivateAppConfig(String appName) {
        String json = preferences.getString(KEY_PRIVATE_CONFIG + appName, null);
        privateAppConfig = json == null ? new PrivateAppConfig() : gson.fromJson(json, PrivateAppConfig.class);
        // Also puts the same object into appPref's config, so both read the same private config.
        appPref.config.privateConfig = privateAppConfig;
    }

    public void deleteLocalPrivateAppConfig(String appName) {
        preferences.edit().remove(KEY_PRIVATE_CONFIG + appName).apply();
    }

    public void saveLocalPublicAppConfig(String appName, PublicAppConfig config) {
        preferences.edit().putString(KEY_PUBLIC_CONFIG + appName, gson.toJson(config)).apply();
    }

    public PublicAppConfig getLocalPublicAppConfig(String appName) {
        String json = preferences.getString(KEY_PUBLIC_CONFIG + appName, null);
        return json == null ? null : gson.fromJson(json, PublicAppConfig.class);
    }

    /**
     * Copies the app's stored public config (the flat form of AppPreferences.Config) into the
     * preferences, and picks the app's locale: the device language when the app lists it among
     * its supported locales, else the app's default language.
     */
    public void loadLocalPublicAppConfig(String appName) {
        PublicAppConfig publicConfig = getLocalPublicAppConfig(appName);
        // Cleared first, so an app whose config has no url falls back to the manifest's through
        // fillApiUrl instead of keeping the previous app's.
        appPref.config.global.apiURL = null;
        if (publicConfig != null) {
            // The current preferences object is changed in place; nothing is saved here.
            AppPreferences.Config config = appPref.config;
            config.theme_menu_text_color = publicConfig.theme_menu_text_color;
            config.theme_menu_background_color = publicConfig.theme_menu_background_color;
            config.theme_menu_selected_color = publicConfig.theme_menu_selected_color;
            config.theme_ui_color = publicConfig.theme_ui_color;
            config.theme_menu_separators_color = publicConfig.theme_menu_separators_color;
            config.theme_dashboard_icons_color = publicConfig.theme_dashboard_icons_color;
            config.theme_icons_text_color = publicConfig.theme_icons_text_color;
            config.theme_icon_separator_color = publicConfig.theme_icon_separator_color;
            config.theme_icons_background_color = publicConfig.theme_icons_background_color;
            config.list_header_hour_background = publicConfig.list_header_hour_background;
            config.final_color_8 = publicConfig.final_color_8;
            if (publicConfig.apiURL != null) {
                config.global.apiURL = publicConfig.apiURL;
            }
            config.global.defaultLaguage = publicConfig.defaultLaguage;
            config.global.add_favorite_in_listings = publicConfig.add_favorite_in_listings;
            config.global.type_login = publicConfig.type_login;
            config.global.show_logged_filter_in_attendee = publicConfig.show_logged_filter_in_attendee;
            config.global.ask_for_event_code_on_launch = publicConfig.ask_for_event_code_on_launch;
            config.global.my_agenda_enabled = publicConfig.my_agenda_enabled;

            Locale device = originalAndGenuineAwesomeLocale != null ? originalAndGenuineAwesomeLocale : Locale.getDefault();
            default_locale = device;
            // supported_locales is turned into JSON and searched for the quoted language. With
            // ["en","es"] and device "es" the device locale stays; with device "fr" and default
            // "en" it becomes Locale("en"). A null list serialises to "null", so the default
            // language wins.
            if (publicConfig.defaultLaguage != null && !gson.toJson(publicConfig.supported_locales).contains("\"" + device.getLanguage() + "\"")) {
                default_locale = new Locale(publicConfig.defaultLaguage);
            }
        }
        // With no stored config, default_locale is left as it was and only the url fallback runs.
        fillApiUrl();
    }

    public void deleteLocalPublicAppConfig(String appName) {
        preferences.edit().remove(KEY_PUBLIC_CONFIG + appName).apply();
    }

    public Long getLastCheckComments() {
        return appPref.getLastCommentCheck();
    }

    public void setLastCheckComments(long lastCheck) {
        appPref.setLastCheckComments(lastCheck);
        // Saved at once, so the value outlives the process.
        appPref.save();
    }

    public void setNbUnreadComments(int nb) {
        appPref.setNbUnreadComments(nb);
        appPref.save();
    }

    public Locale getOriginalAndGenuineAwesomeLocale() {
        return originalAndGenuineAwesomeLocale;
    }

    public void setOriginalAndGenuineAwesomeLocale(Locale locale) {
        this.originalAndGenuineAwesomeLocale = locale;
    }

    /**
     * Language of the screens: the app's locale when one is set, else the device's.
     */
    public String getLanguage() {
        // default_locale is static, so it affects every instance; for example Locale("es") gives
        // "es".
        return (default_locale != null ? default_locale : Locale.getDefault()).getLanguage();
    }

    // ----------------------------------------------------------------------------------------
    // Modes and downloaded apps
    // ----------------------------------------------------------------------------------------

    public boolean isGlobalMode() {
        return globalMode;
    }

    public void setGlobalMode(boolean globalMode) {
        this.globalMode = globalMode;
    }

    /**
     * Name of the app whose user, database and tokens are in use ("global" in global mode).
     */
    public String appActive() {
        // Also names the database: an app named "expo" uses "expo_app.db", and global mode uses
        // "global_app.db".
        return globalMode ? GLOBAL_APP : privateAppConfig.getAPP_NAME();
    }

    public String databaseName() {
        return appActive() + "_app.db";
    }

    public boolean isMultiEvent() {
        // getApp may load the app from the database on this call.
        App currentApp = getApp();
        return currentApp != null && currentApp.multievent;
    }

    /**
     * Leaves the open app: back to the container's list, with no app config.
     */
    public void codeOfTheDeathGlobalModeTrue() {
        // The empty config is set before the reset, so the next per-app getter rebuilds everything
        // under "global" with the manifest's url.
        globalMode = true;
        privateAppConfig = new PrivateAppConfig();
        appPref.config.global.apiURL = getConfigString(ApiConst.CONFIG_API_URL);
        doResetContext();
    }

    /**
     * Opens the downloaded app: its configs become the current ones.
     */
    public void codeOfTheDeathGlobalModeFalse(String appName) {
        globalMode = false;
        // The reset comes first so the database helper of the app that was open is released before
        // the new app's config changes appActive().
        doResetContext();
        loadLocalPrivateAppConfig(appName);
        loadLocalPublicAppConfig(appName);
    }

    private ArrayList<String> getAppsDownloaded() {
        String json = preferences.getString(KEY_APPS_DOWNLOADED, null);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and add or
        // remove would fail on it.
        return json == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(gson.fromJson(json, String[].class)));
    }

    public boolean isAppDownloaded(String appName) {
        return getAppsDownloaded().contains(appName);
    }

    public void addAppDownloaded(String appName) {
        ArrayList<String> apps = getAppsDownloaded();
        // Duplicates are not checked, so adding a name twice stores it twice, and remove drops
        // only the first occurrence.
        apps.add(appName);
        preferences.edit().putString(KEY_APPS_DOWNLOADED, gson.toJson(apps)).apply();
    }

    public void removeAppDownloaded(String appName) {
        ArrayList<String> apps = getAppsDownloaded();
        apps.remove(appName);
        preferences.edit().putString(KEY_APPS_DOWNLOADED, gson.toJson(apps)).apply();
    }

    // ----------------------------------------------------------------------------------------
    // Per-app state
    // ----------------------------------------------------------------------------------------

    /**
     * Drops the state of the app in use: its database, user, managers, app and event. They are
     * built again, for the app then active, on first use.
     */
    public void doResetContext() {
        if (databaseManager != null) {
            // The helper is released before the reference is dropped, so the database is not left
            // held.
            databaseManager.releaseHelper();
        }
        // A null stateApp never equals the active name, so the next checkActiveApp records the app
        // again.
        stateApp = null;
        databaseManager = null;
        userManager = null;
        app = null;
        currentAppEvent = null;
        agendaItemManager = null;
        appEventManager = null;
        attendeeManager = null;
        documentManager = null;
        exhibitorManager = null;
        favouriteManager = null;
        gcmManager = null;
        messageThreadManager = null;
        notificationManager = null;
        photoManager = null;
        sectionManager = null;
        speakerManager = null;
        sponsorManager = null;
        surveyManager = null;
        tagManager = null;
    }

    /**
     * Resets the per-app state when the active app is not the one it was built for.
     */
    private void checkActiveApp() {
        // String.valueOf turns a null app name into "null", so equals never meets a null receiver.
        String active = String.valueOf(appActive());
        // For example, state built for "expo" and a switch to global gives "global", which
        // differs, so everything is dropped.
        if (!active.equals(stateApp)) {
            doResetContext();
            stateApp = active;
        }
    }

    public DatabaseManager getDatabaseManager() {
        checkActiveApp();
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(context);
            // OpenHelperManager keeps one helper while anyone holds it: a helper of another app's
            // database is released until a new one opens.
            DatabaseHelper held = databaseManager.getHelper();
            // The loop runs until getHelper hands out an object other than the stale one,
            // releasing both the shared count and this manager's hold on each pass.
            if (!databaseName().equals(held.getDatabaseName())) {
                while (databaseManager.getHelper() == held) {
                    OpenHelperManager.releaseHelper();
                    databaseManager.releaseHelper();
                }
            }
        }
        return databaseManager;
    }

    public UserManager getUserManager() {
        checkActiveApp();
        if (userManager == null) {
            userManager = new UserManager(context);
        }
        return userManager;
    }

    /**
     * Leaves stateApp as it is; the next getUserManager builds a new one for the same app.
     */
    public void resetUserManager() {
        userManager = null;
    }

    /**
     * The open app as stored in its own database; none in global mode.
     */
    public App getApp() {
        checkActiveApp();
        if (app == null && !globalMode) {
            // The app's own database holds its app row, so the first row found is the app.
            app = (App) getDatabaseManager().getAppRepository().findOne();
        }
        return app;
    }

    public void setApp(App app) {
        // Only cached, not stored; the next reset drops it.
        this.app = app;
    }

    public void createApp(App app) {
        // Stored first, then cached, so the cache never holds a row the database lacks.
        getDatabaseManager().getAppRepository().create(app);
        this.app = app;
    }

    public void updateApp(App app) {
        getDatabaseManager().getAppRepository().update(app);
        this.app = app;
    }

    /**
     * The event chosen in the open app (remembered per app), or for a single-event app its
     * event; none in global mode.
     */
    public AppEvent getCurrentAppEvent() {
        checkActiveApp();
        if (currentAppEvent == null && !globalMode) {
            String id = preferences.getString(KEY_CURRENT_APP_EVENT + appActive(), null);
            if (id != null) {
                currentAppEvent = (AppEvent) getDatabaseManager().getAppEventRepository().findOneById(id);
            } else if (getApp() != null && !isMultiEvent()) {
                currentAppEvent = (AppEvent) getDatabaseManager().getAppEventRepository().findOne();
            }
        }
        return currentAppEvent;
    }

    public void setCurrentAppEvent(AppEvent appEvent) {
        checkActiveApp();
        // Cached and written under the active app's key; a null event removes the stored id.
        this.currentAppEvent = appEvent;
        SharedPreferences.Editor editor = preferences.edit();
        if (appEvent == null) {
            editor.remove(KEY_CURRENT_APP_EVENT + appActive());
        } else {
            editor.putString(KEY_CURRENT_APP_EVENT + appActive(), appEvent.id);
        }
        editor.apply();
    }

    /**
     * True when the open app offers match items.
     */
    public boolean hasMatches() {
        // Counts the rows in the active app's database.
        return getDatabaseManager().getMatchItemRepository().count() > 0;
    }

    public boolean forzeLogout() {
        return forzeLogout;
    }

    public void forzeLogout(boolean forzeLogout) {
        this.forzeLogout = forzeLogout;
    }

    // ----------------------------------------------------------------------------------------
    // Managers
    // ----------------------------------------------------------------------------------------

    public ApiManager getApiManager() {
        if (apiManager == null) {
            apiManager = new ApiManager(context);
        }
        return apiManager;
    }

    public ManagerTask getManagerTask() {
        if (managerTask == null) {
            managerTask = new ManagerTask();
        }
        return managerTask;
    }

    public AgendaItemManager getAgendaItemManager() {
        // checkActiveApp comes before the null test, so a manager built for the previous app is
        // never handed out; the same holds for each manager getter below.
        checkActiveApp();
        if (agendaItemManager == null) {
            agendaItemManager = new AgendaItemManager(context);
        }
        return agendaItemManager;
    }

    public AppEventManager getAppEventManager() {
        checkActiveApp();
        if (appEventManager == null) {
            appEventManager = new AppEventManager(context);
        }
        return appEventManager;
    }

    public AttendeeManager getAttendeeManager() {
        checkActiveApp();
        if (attendeeManager == null) {
            attendeeManager = new AttendeeManager(context);
        }
        return attendeeManager;
    }

    public DocumentManager getDocumentManager() {
        checkActiveApp();
        if (documentManager == null) {
            documentManager = new DocumentManager(context);
        }
        return documentManager;
    }

    public ExhibitorManager getExhibitorManager() {
        checkActiveApp();
        if (exhibitorManager == null) {
            exhibitorManager = new ExhibitorManager(context);
        }
        return exhibitorManager;
    }

    public FavouriteManager getFavouriteManager() {
        checkActiveApp();
        if (favouriteManager == null) {
            favouriteManager = new FavouriteManager(context);
        }
        return favouriteManager;
    }

    public GcmManager getGcmManager() {
        checkActiveApp();
        if (gcmManager == null) {
            gcmManager = new GcmManager(context);
        }
        return gcmManager;
    }

    public MessageThreadManager getMessageThreadManager() {
        checkActiveApp();
        if (messageThreadManager == null) {
            // Both repositories come from the active app's database manager; the second
            // getDatabaseManager call returns the same instance.
            messageThreadManager = new MessageThreadManager(context,
                    getDatabaseManager().getMessageThreadRepository(), getDatabaseManager().getMessageRepository());
        }
        return messageThreadManager;
    }

    public NotificationManager getNotificationManager() {
        checkActiveApp();
        if (notificationManager == null) {
            notificationManager = new NotificationManager(context);
        }
        return notificationManager;
    }

    public PhotoManager getPhotoManager() {
        checkActiveApp();
        if (photoManager == null) {
            photoManager = new PhotoManager(context);
        }
        return photoManager;
    }

    public SectionManager getSectionManager() {
        checkActiveApp();
        if (sectionManager == null) {
            sectionManager = new SectionManager(context);
        }
        return sectionManager;
    }

    public SpeakerManager getSpeakerManager() {
        checkActiveApp();
        if (speakerManager == null) {
            speakerManager = new SpeakerManager(context);
        }
        return speakerManager;
    }

    public SponsorManager getSponsorManager() {
        checkActiveApp();
        if (sponsorManager == null) {
            sponsorManager = new SponsorManager(context);
        }
        return sponsorManager;
    }

    public SurveyManager getSurveyManager() {
        checkActiveApp();
        if (surveyManager == null) {
            surveyManager = new SurveyManager(context);
        }
        return surveyManager;
    }

    public TagManager getTagManager() {
        checkActiveApp();
        if (tagManager == null) {
            tagManager = new TagManager(context);
        }
        return tagManager;
    }

    // ----------------------------------------------------------------------------------------
    // Images and formatting
    // ----------------------------------------------------------------------------------------

    /**
     * In-memory bitmaps by source url, up to an eighth of the heap.
     */
    public LruCache<String, Bitmap> getImageCache() {
        if (imageCache == null) {
            // The size is maxMemory / 8 in bytes and sizeOf counts bytes, so the units match; a
            // 256 MB heap gives a 32 MB cache.
            imageCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }
        return imageCache;
    }

    /**
     * Folder of the image store, ending with a separator.
     */
    public String getImagesDir() {
        return Storage.imageDir(context);
    }

    public PrettyTime getPrettyTime() {
        // Rebuilt when the language changes, for example after default_locale moves from "en" to
        // "es".
        if (prettyTime == null || !getLanguage().equals(prettyTime.getLocale().getLanguage())) {
            prettyTime = new PrettyTime(new Locale(getLanguage()));
        }
        return prettyTime;
    }

    // ----------------------------------------------------------------------------------------
    // Request data
    // ----------------------------------------------------------------------------------------

    /**
     * Device fields sent as device[...] form pairs.
     */
    public HashMap getDeviceData() {
        HashMap<String, Object> data = new HashMap<>();
        // ANDROID_ID, the device's Settings.Secure identifier, serves as the uuid.
        data.put("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("os", "android");
        data.put("os_version", Build.VERSION.RELEASE);
        data.put("model", Build.MODEL);
        data.put("app_version", BuildConfig.VERSION_NAME);
        data.put("language", getLanguage());
        return data;
    }

    /**
     * Form fields every API call sends: the device data, the language and the event when given.
     */
    public List<NameValuePair> getBasicData(AppEvent appEvent) {
        List<NameValuePair> data = getApiManager().getValuePairs("device", getDeviceData());
        // The language is sent twice: once inside the device fields and once on its own.
        data.add(new BasicNameValuePair("language", getLanguage()));
        if (appEvent != null) {
            data.add(new BasicNameValuePair("app_event_id", appEvent.id));
        }
        return data;
    }

    // ----------------------------------------------------------------------------------------
    // Updates and background work
    // ----------------------------------------------------------------------------------------

    /**
     * Asks the server whether the current event has a newer version, at most once per interval.
     */
    public void checkForUpdate() {
        // Null in global mode or when no event is chosen, which ends the check below.
        AppEvent appEvent = getCurrentAppEvent();
        long now = new Date().getTime();
        // For example, a call 180000 ms after the last check is skipped because 180000 < 300000,
        // while one 300001 ms after goes ahead.
        if (appEvent == null || isUpdating || (lastCheckForUpdates != null && now - lastCheckForUpdates < CHECK_UPDATES_INTERVAL)) {
            return;
        }
        // Recorded before the task runs, so a failed task still blocks retries until the interval
        // passes or resetCheckForUpdates is called.
        lastCheckForUpdates = now;
        getManagerTask().addTask(new ApiSynCheckEventTask(null, appEvent));
        getManagerTask().launch();
    }

    public void resetCheckForUpdates() {
        // The next checkForUpdate then ignores the interval.
        lastCheckForUpdates = null;
    }

    public void initBackgroundService() {
        // The static stop flags are cleared first. Starting a service that is already running
        // delivers another start to it instead of creating a second one.
        CheckUpdatesBackgroundService.forzeStop = false;
        DownloadImagesService.forzeStop = false;
        context.startService(new Intent(context, CheckUpdatesBackgroundService.class));
        context.startService(new Intent(context, DownloadImagesService.class));
    }
}
