/*
 * Shows an error screen whose text view displays the string passed in the launching intent's
 * "error" extra; a missing extra leaves the text empty.
 */
package com.valreren.app.activity.error;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valreren.app.R;

public class ExceptionHandlerActivity extends Activity{

    TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_handler);
        error= findViewById(R.id.error);
        error.setText(getIntent().getStringExtra("error"));
    }
}
