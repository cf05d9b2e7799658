/*
 * Static helpers for views, dialogs, permissions, system services and formatting. The deprecated
 * ones forward to the ValrerenContext singleton for the current event id, database name, API URL
 * and access token; getColorScheme builds ColorScheme.createDefault on each call. The rest work
 * only on the context, drawable, URI or values passed in.
 */
package com.valreren.app.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.oauth.Token;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.List;

public class UiUtils {

    public static void tintDrawable(Drawable drawable, int color) {
        applyTint(drawable, color, PorterDuff.Mode.MULTIPLY);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isJobScheduled(Context context, int jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Matches on job id among pending jobs only; a one-off job that has finished or been
        // cancelled no longer counts.
        for(JobInfo job : scheduler.getAllPendingJobs()){
            if(job.getId() == jobId){
                return true;
            }
        }

        return false;
    }

    @Deprecated
    public static String getCurrentEventId() {
        return ValrerenContext.getInstance().getCurrentAppEvent().id;
    }

    @Deprecated
    public static ColorScheme getColorScheme() {
        return ColorScheme.createDefault();
    }

    @Deprecated
    public static String getDatabaseName() {
        return ValrerenContext.getInstance().databaseName();
    }

    private static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, mode);
        // mutate gives this drawable its own state, so other drawables loaded from the same
        // resource keep their colors.
        drawable.mutate().setColorFilter(porterDuffColorFilter);
    }

    public static RippleDrawable createRippleDrawable(int rippleColor, Drawable backgroundDrawable, Drawable maskDrawable) {
        // A ColorStateList takes the first state set that matches, so enabled views get
        // rippleColor and disabled ones get 0, which is fully transparent.
        int[][] statesList = new int[][] {
                new int[] { android.R.attr.state_enabled },
                new int[] { -android.R.attr.state_enabled },
                new int[] { -android.R.attr.state_checked },
                new int[] { android.R.attr.state_pressed }
        };
        int[] color = new int[] {
                rippleColor, 0, 0, 0
        };
        ColorStateList colorStateList = new ColorStateList(statesList, color);
        return new RippleDrawable(colorStateList, backgroundDrawable, maskDrawable);
    }

    @Deprecated
    public static String getApiUrl2(){
        return ValrerenContext.getInstance().getAppPref().getApiUrl();
    }

    public static void showAlertDialog(Context context, String message, String okText, Runnable okRunnable, String cancelText) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.alert, null, false);
        TextView alertMessage = popupView.findViewById(R.id.message);
        alertMessage.setText(message);

        dialog.setView(popupView);
        // The OK listener runs okRunnable only when one is given; the dialog closes either way.
        dialog.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okRunnable != null) {
                    okRunnable.run();
                }
            }
        });
        // Without cancelText only the OK button shows. With it, the negative button only
        // dismisses, since its listener is null.
        if (cancelText != null) {
            dialog.setNegativeButton(cancelText, null);
        }
        // Not cancelable, so back presses and outside taps do nothing and a button must close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void requestPermissionWithRationale(Fragment fragment, int requestCode, final String permission, String rationaleText, String goToSettingsText, String cancelText) {
        final Activity activity = fragment.getActivity();
        // A fragment that is not attached to an activity returns without asking.
        if (activity == null) {
            return;
        }

        // When the permission is denied and a rationale is due, a dialog whose OK opens this app's
        // details screen in system settings is shown; otherwise the permission is requested
        // directly.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showAlertDialog(activity, rationaleText, goToSettingsText, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        fragment.startActivity(intent);
                    }
                }, cancelText);

            } else  {
                fragment.requestPermissions(new String[] { permission }, requestCode);
            }
        } else {
            // An already granted permission still goes through requestPermissions, so the
            // fragment's result callback handles both cases.
            fragment.requestPermissions(new String[] { permission }, requestCode);
        }
    }

    public static boolean isServiceRunning(Context context, Class serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services; since Android O this lists only the
        // app's own services.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            // Compares fully qualified class names.
            if (runningServices.get(i).service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }

    public static String formatFileSize(long size) {
        // Long.MIN_VALUE has no positive counterpart, so it is taken as Long.MAX_VALUE instead of
        // being negated.
        long absB = size == Long.MIN_VALUE ? Long.MAX_VALUE : (size < 0 ? -size : size);
        if (absB < 1024) {
            // Under 1024 bytes the signed size prints as is, so -5 gives "-5 B".
            return size + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass shifts off ten bits and moves to the next unit letter, starting from K.
        // Example: 3145728 exceeds the first threshold of 1048524, so value becomes 3072 with
        // letter M. It is below the next threshold, so the result is "3.0 MiB". For 1536 the loop
        // never runs, giving "1.5 KiB".
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // The sign is restored after shifting, so -1536 gives "-1.5 KiB"; String.format uses the
        // default locale's decimal separator.
        value *= Long.signum(size);
        return String.format("%.1f %ciB", value / 1024.0, ci.current());
    }

    public static String getFileName(Context context, Uri uri) {
        String result = null;
        // For content URIs the provider's display name is tried first.
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Leaves result null when the provider lacks DISPLAY_NAME.
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) {
                            result = cursor.getString(nameIndex);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Used for other schemes or a missing name: the text after the last slash, so
        // "/docs/report.pdf" gives "report.pdf". The result is null when the URI has no path
        // either.
        if (result == null && uri.getPath() != null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: density 1.5 and 15 dp give 22.5, rounded to 23 px.
        return Math.round((float)dp * density);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network exists, not that it is connected.
        return activeNetworkInfo != null;
    }

    public static String joinStrings(String delimiter, List<String> inputList) {
        String[] inputs = inputList.toArray(new String[0]);
        StringBuilder sb = new StringBuilder();
        // Each element but the last is appended with the delimiter unless it is empty or only
        // spaces; the last is trimmed and appended with no delimiter. Example: ["a", " ", "b "]
        // with ", " gives "a, b".
        for (int i = 0; i < inputs.length - 1; i++) {
            if (!inputs[i].matches(" *")) sb.append(inputs[i]).append(delimiter);
        }
        sb.append(inputs[inputs.length - 1].trim());
        return sb.toString();
    }

    @Deprecated
    public static String getAuthToken() {
        Token token = ValrerenContext.getInstance().getApiManager().getToken();
        // Returns null when there is no token or it has expired, so callers only ever get an
        // unexpired access token.
        if(token == null || token.isExpired()) return null;

        return token.getAccessToken();
    }
}
