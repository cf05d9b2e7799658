package com.valreren.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.BuildConfig;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Category;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.support.Logger;
import com.valreren.app.support.UiUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shared helpers: logging (through support.Logger), colours, keyboard, texts, hashes, connection
 * and session.
 */
public class Tools {

    private static final String LOG_TAG = "APP";

    /**
     * True when the running package is not the one this build was made for; the application then
     * exits at start.
     */
    public static boolean ooooopsssssss(Context context) {
        return !BuildConfig.APPLICATION_ID.equals(context.getPackageName());
    }

    // ----------------------------------------------------------------------------------------
    // Logging
    // ----------------------------------------------------------------------------------------

    public static void logMessage(String message) {
        Logger.logMessage(LOG_TAG, message);
    }

    /**
     * Exception messages are often null, so the message is logged as text.
     */
    public static void logErrorMessage(String message) {
        Logger.logError(String.valueOf(message));
    }

    public static void logExceptionMessage(Exception e) {
        Logger.logException(e);
    }

    /**
     * Shown only in debug mode.
     */
    public static void debugMessage(Context context, String message) {
        if (ValrerenContext.getInstance().isDebugMode()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logged always, shown only in debug mode.
     */
    public static void debugErrorMessage(Context context, String message) {
        logErrorMessage(message);
        debugMessage(context, message);
    }

    public static void systemMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // ----------------------------------------------------------------------------------------
    // Session and connection
    // ----------------------------------------------------------------------------------------

    /**
     * A logged-in user's session is over: marks the user for logout and recreates the screen,
     * whose onResume then clears the session and returns to the splash screen. Without a logged-in
     * user there is no session to end.
     */
    public static void sessionExpired(ValrerenContext valrerenContext, Activity activity) {
        if (Boolean.TRUE.equals(valrerenContext.getUserManager().getUser().getLogged())) {
            valrerenContext.forzeLogout(true);
            activity.recreate();
        }
    }

    public static boolean existConnection(Context context) {
        return UiUtils.isNetworkAvailable(context);
    }

    // ----------------------------------------------------------------------------------------
    // Views
    // ----------------------------------------------------------------------------------------

    public static int dpToPx(Context context, int dp) {
        return UiUtils.dpToPx(context, dp);
    }

    /**
     * Tints the image the view shows now; an image set later is not tinted.
     */
    public static void applyColor(ImageView imageView, int color) {
        if (imageView != null && imageView.getDrawable() != null) {
            applyColor(imageView.getDrawable(), color);
        }
    }

    public static void applyColor(Drawable drawable, int color) {
        UiUtils.tintDrawable(drawable, color);
    }

    /**
     * Paints the view with the item's colour, else its category's; hides it when neither has one.
     */
    public static void applyColorCategory(View view, Categorizable item) {
        String color = item.getColor();
        if (color == null && item.getCategory() != null) {
            Category category = (Category) ValrerenContext.getInstance().getDatabaseManager()
                    .getCategoryRepository().findOneById(item.getCategory());
            if (category != null) {
                color = category.color;
            }
        }
        if (color == null || color.length() == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setBackgroundColor(Color.parseColor(color));
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void populateFromHTML(TextView textView, String html) {
        textView.setText(html == null ? "" : Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void closekeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void openKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // ----------------------------------------------------------------------------------------
    // Texts
    // ----------------------------------------------------------------------------------------

    /**
     * The non-null values joined by spaces, for LIKE searches on the _search column.
     */
    public static String createSearchField(String... values) {
        StringBuilder search = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                if (search.length() > 0) {
                    search.append(' ');
                }
                search.append(value);
            }
        }
        return search.toString();
    }

    /**
     * First letter of each word upper case, the rest lower case: "DOWNLOAD NOW" gives
     * "Download Now".
     */
    public static String wordFirstCap(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /**
     * Lower-case hex MD5 of the text, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            logExceptionMessage(e);
            return null;
        }
    }

    /**
     * Mime type from the extension of a path or URL, e.g. "image/png"; null when unknown.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
