/*
 * A ProgressDialog whose layout is picked by a type code and which copies its message and a
 * percentage into its own views. setType must be called before the dialog is first shown, because
 * onCreate reads the type then. With a type other than 1 or 2, no custom layout is set.
 */
package com.valreren.app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valreren.app.R;

public class CustomProgressDialog extends ProgressDialog {
    public static final int PROGRESS_DIALOG_TYPE_1 = 1;
    public static final int PROGRESS_DIALOG_TYPE_2 = 2;
    TextView messageTextView;
    ProgressBar progressBar;
    /**
     * Zero until setType is called, which matches neither layout constant.
     */
    private int type;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int type = this.type;
        if (type != PROGRESS_DIALOG_TYPE_1) {
            if (type == PROGRESS_DIALOG_TYPE_2) {
                setContentView(R.layout.custom_progressdialog_2);
            }
        } else {
            setContentView(R.layout.custom_progressdialog);
        }
        // These lookups may give null when no custom layout was set, so setMessage and setProgress
        // both check before use.
        this.messageTextView = (TextView) findViewById(R.id.message);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar2);
    }

    @Override
    public void setMessage(CharSequence charSequence) {
        // Before onCreate the text view is still null, so only the base dialog receives the
        // message.
        super.setMessage(charSequence);
        TextView textView = this.messageTextView;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    public void setProgress(int total, int current) {
        int percent = 0;
        if (total != 0) {
            // Integer division truncates: total 8 and current 3 give 300 / 8 = 37. A total of zero
            // keeps 0 instead of dividing.
            percent = (current * 100) / total;
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(percent);
            // 0 is View.VISIBLE, so the bar appears with the first progress value.
            this.progressBar.setVisibility(0);
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
