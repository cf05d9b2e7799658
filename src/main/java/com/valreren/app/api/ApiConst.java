/*
 * Holds the string constants the API tasks share. The first group are keys of configuration
 * values. The "URL_" paths are joined to the API base URL, and those with "%s" placeholders are
 * filled with String.format first, the event id usually being the first argument. Paths without a
 * placeholder, such as URL_DEVICE_REGISTER in ApiDeviceRegisterTask, are posted as they stand.
 */
package com.valreren.app.api;

/**
 * Holds shared constants: keys prefixed "com.valreren.app." that name configuration values, and API
 * paths that are appended to the configured API base URL.
 */
public class ApiConst {

    /**
     * Each value is the key text itself, and its last part always matches the constant name, e.g.
     * FLURRY_KEY holds "com.valreren.app.FLURRY_KEY".
     */
    public static final String FLURRY_KEY = "com.valreren.app.FLURRY_KEY";
    public static final String FIREBASE_APP_ID = "com.valreren.app.FIREBASE_APP_ID";
    public static final String FIREBASE_APP_KEY = "com.valreren.app.FIREBASE_APP_KEY";
    public static final String LOAD_APP_NAME = "com.valreren.app.LOAD_APP_NAME";
    public static final String IS_CONTAINER_PRIVATE = "com.valreren.app.IS_CONTAINER_PRIVATE";
    public static final String EDIT_USER_PROFILE = "com.valreren.app.EDIT_USER_PROFILE";
    public static final String LINKEDIN_URL_REDIRECT = "com.valreren.app.LINKEDIN_URL_REDIRECT";
    public static final String APP_CONTAINER_ID = "com.valreren.app.APP_CONTAINER_ID";
    public static final String APP_BUTTON_COLOR = "com.valreren.app.APP_BUTTON_COLOR";
    public static final String APP_SPLASH_BACKGROUND = "com.valreren.app.APP_SPLASH_BACKGROUND";
    public static final String CONFIG_API_URL = "com.valreren.app.CONFIG_API_URL";
    public static final String APP_SPLASH_ALTERNATE = "com.valreren.app.APP_SPLASH_ALTERNATE";
    public static final String CONFIG_DEBUG = "com.valreren.app.CONFIG_DEBUG";
    public static final String CNF_TYPE_LOGIN = "com.valreren.app.CNF_TYPE_LOGIN";
    public static final String CNF_MY_AGENDA_ENABLED = "com.valreren.app.CNF_MY_AGENDA_ENABLED";
    public static final String CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH = "com.valreren.app.CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH";
    public static final String MENU_ICON_COLORED = "com.valreren.app.MENU_ICON_COLORED";
    /**
     * Roots of the outside sign-in and access services; by default the hosts the code names.
     */
    public static final String LINKEDIN_URL = "com.valreren.app.LINKEDIN_URL";
    public static final String LINKEDIN_API_URL = "com.valreren.app.LINKEDIN_API_URL";
    public static final String CONNECTOR_URL = "com.valreren.app.CONNECTOR_URL";
    public static final String ACCESS_SERVICE_URL = "com.valreren.app.ACCESS_SERVICE_URL";
    /**
     * Root of the static map images; by default the host the code names.
     */
    public static final String MAPS_URL = "com.valreren.app.MAPS_URL";
    /**
     * ApiCreateCommentTask joins a path to the base URL by plain concatenation, so each path
     * begins with "/". For example, base "B" plus URL_COMMENT_CREATE for event 7 gives
     * "B/api/comment/7/create", and a base ending in "/" would give a double slash.
     */
    public static final String URL_RESEND_ACTIVATION = "/api/attendee/resend-registration-email";
    /**
     * Unlike every other path here, this one has no "/api" prefix.
     */
    public static final String URL_RESET_PASSWORD = "/reset-password";
    /**
     * The sync and check paths each take one argument, filled with String.format.
     */
    public static final String URL_SYNC_EVENT = "/api/sync/sync/%s";
    public static final String URL_SYNC_CHECK_EVENT = "/api/sync/check/%s";
    /**
     * Ends in "/" and has no placeholder, unlike URL_EVENT_INFO below, which ApiEventInfoTask
     * fills with an event id through "%s".
     */
    public static final String URL_EVENT = "/api/event/";
    public static final String URL_EVENT_INFO = "/api/event/info/%s";
    public static final String URL_ATTENDEE_PROFILE = "/api/attendee/profile";
    public static final String URL_EVENT_UNATTEND = "/api/event/unattend/%s";
    public static final String URL_UPDATE_PROFILE = "/api/attendee/profile/update";
    /**
     * Two placeholders, filled in the order they appear. "images2" is a separate path, not a
     * variant chosen by the format arguments.
     */
    public static final String URL_GALLERY_IMAGES = "/api/%s/gallery/%s/images";
    public static final String URL_GALLERY_IMAGES2 = "/api/%s/gallery/%s/images2";
    /**
     * The agenda question paths take two arguments and the vote and unvote paths a third, all
     * filled left to right.
     */
    public static final String URL_SEND_AGENDA_QUESTION = "/api/%s/agenda/%s/question/create";
    public static final String URL_GET_AGENDA_QUESTIONS = "/api/%s/agenda/%s/questions/";
    public static final String URL_VOTE_QUESTION = "/api/%s/agenda/%s/question/%s/vote";
    public static final String URL_UNVOTE_QUESTION = "/api/%s/agenda/%s/question/%s/unvote";
    public static final String URL_APP_CONFIG = "/api/sync/app-config";
    /**
     * Formatted with the event id by ApiCommentsNewCommentsTask. URL_COMMENT_LIST and
     * URL_COMMENT_LIST_AGENDA below are chosen between by ApiCommentsListTask, depending on
     * whether an agenda id is set.
     */
    public static final String URL_COMMENT_NEW_COMMENTS = "/api/comment/%s/new_comments";
    public static final String URL_COMMENT_NB_UNREAD = "/api/comment/%s/nb-unread";
    public static final String URL_MESSAGE_THREADS = "/api/message/threads";
    public static final String URL_MESSAGE_REPLY = "/api/message/reply/%s";
    public static final String URL_MESSAGE_MARK_READ = "/api/message/mark-read/%s";
    public static final String URL_COMMENT_CHANNELS = "/api/comment/%s/threads";
    public static final String URL_RATING_CREATE = "/api/rating/%s/create";
    public static final String URL_COMMENT_LIST = "/api/comment/%s/list";
    public static final String URL_COMMENT_IMAGE = "/api/comment/%s/images";
    public static final String URL_COMMENT_CREATE = "/api/comment/%s/create";
    /**
     * The agenda variants of list, images and create add a second placeholder after the plain
     * path's one, e.g. "/api/comment/7/list/3" for list.
     */
    public static final String URL_COMMENT_LIST_AGENDA = "/api/comment/%s/list/%s";
    public static final String URL_COMMENT_IMAGE_AGENDA = "/api/comment/%s/images/%s";
    public static final String URL_COMMENT_CREATE_AGENDA = "/api/comment/%s/create/%s";
    public static final String URL_ATTENDEE_LIST = "/api/attendee/%s/list";
    public static final String URL_SURVEY_SYNC = "/api/survey/%s/list";
    public static final String URL_SURVEY_FILL = "/api/survey/fill";
    public static final String URL_ATTENDEE_LOGOUT = "/api/attendee/logout";
    /**
     * Offer items and search items each have a put and a delete path, none of them with a
     * placeholder.
     */
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_PUT = "/api/attendee/profile/match-items/offer/put";
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_DELETE = "/api/attendee/profile/match-items/offer/delete";
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_PUT = "/api/attendee/profile/match-items/search/put";
    public static final String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_DELETE = "/api/attendee/profile/match-items/search/delete";
    /**
     * The global check takes no argument; the per-item path below adds one "%s".
     */
    public static final String URL_GLOBAL_NOTIFICATION_CHECK = "/api/notification/check";
    public static final String URL_NOTIFICATION_CHECK = "/api/notification/check/%s";
    public static final String URL_MESSAGE_CREATE = "/api/message/create";
    /**
     * Formatted with the event id by ApiEventAttendTask.
     */
    public static final String URL_EVENT_ATTEND = "/api/event/attend/%s";
    /**
     * ApiDeviceRegisterTask posts the plain register path as is. ApiDeviceRegisterAppEventTask and
     * ApiDeviceUnRegisterAppEventTask fill the app-event register and unregister paths with an
     * event id.
     */
    public static final String URL_DEVICE_REGISTER = "/api/device/register";
    public static final String URL_DEVICE_REGISTER_APP_EVENT = "/api/device/register-app-event/%s";
    public static final String URL_REGISTER = "/api/attendee/create";
    public static final String URL_REGISTER_EXTERNAL = "/api/attendee/create-external";
    public static final String URL_EVENT_REDEEM_CODE = "/api/event/redeem-code/%s";
    public static final String URL_DEVICE_UNREGISTER_APP_EVENT = "/api/device/unregister-app-event/%s";
}
