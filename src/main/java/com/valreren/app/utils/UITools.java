package com.valreren.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;

/**
 * Alerts and button styles, in the look of support.UiUtils.showAlertDialog (layout alert).
 */
public class UITools {

    public static void alertUser(Context context, String message, boolean cancelable,
                                 DialogInterface.OnClickListener okListener,
                                 DialogInterface.OnClickListener cancelListener) {
        alertUser(context, message, cancelable, okListener, cancelListener, context.getString(R.string.ok));
    }

    /**
     * Message dialog with an OK button named okText; a cancel button only when cancelListener is
     * given. cancelable lets back or an outside tap close it.
     */
    public static void alertUser(Context context, String message, boolean cancelable,
                                 DialogInterface.OnClickListener okListener,
                                 DialogInterface.OnClickListener cancelListener, String okText) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert, null, false);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(cancelable)
                .setPositiveButton(okText, okListener);
        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelListener);
        }
        builder.show();
    }

    /**
     * Store-style button: the container's button colour as a rounded background, white text.
     */
    public static void storeButton(Button button, Context context, int cornerRadiusDp, int paddingDp) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(Tools.dpToPx(context, cornerRadiusDp));
        background.setColor(Color.parseColor(ValrerenContext.getInstance().getAppButtonColor()));
        button.setBackground(background);
        button.setTextColor(Color.WHITE);
        int padding = Tools.dpToPx(context, paddingDp);
        button.setPadding(padding, padding, padding, padding);
    }
}
