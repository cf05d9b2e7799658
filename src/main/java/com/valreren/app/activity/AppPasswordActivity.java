/*
 * Takes the global password of the private app that is being opened and sends it with
 * ApiGlobalLoginTask. Task 34's success reopens that app in MainActivity by its APP_NAME from the
 * private config, and finishes this screen. Its failure alerts the user with the backend's message
 * or a generic one. Back closes the app unless the container holds a single app.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.CloseAppTask;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiGlobalLoginTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.utils.UITools;

/**
 * Asks for the app's global password. Once the backend accepts it the app is opened again, now
 * past its password.
 */
public class AppPasswordActivity extends ValrerenActionBarActivity {

    private EditText password;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_password);

        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing, but the text is not trimmed, so spaces are sent as
                // typed.
                if (password.getText().length() > 0 && existsConnectionOrAlertUser()) {
                    managerTask.addTask(new ApiGlobalLoginTask(apiTaskFragment, password.getText().toString()));
                    managerTask.launch();
                }
            }
        });
    }

    @Override
    protected void processTaskFinish(Integer idTask, Object result) {
        // 34: password accepted
        if (idTask == 34) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("load_app", valrerenContext.getPrivateAppConfig().getAPP_NAME());
            startActivity(intent);
            // Finishing removes the password screen, so back from the opened app does not return
            // here.
            finish();
        }
    }

    @Override
    protected void processTaskFinishError(Integer idTask, Object result, ApiException apiException) {
        if (idTask == 34) {
            // The backend's text is shown only when mustAlertUser allows it. Otherwise the message
            // is the generic invalid password.
            UITools.alertUser(this, apiException.mustAlertUser() ? apiException.getMessage() : getString(R.string.app_password_invalid), true, null, null);
        }
    }

    /**
     * Leaving the password closes the app: back to the container's list.
     */
    @Override
    public void onBackPressed() {
        // A single-app build has no container list to go back to, so back behaves as usual.
        if (valrerenContext.isSingleApp()) {
            super.onBackPressed();
        } else {
            new CloseAppTask(this, valrerenContext).execute();
        }
    }
}
