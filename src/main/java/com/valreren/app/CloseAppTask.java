/*
 * Waits off the UI thread until the task manager's task list is empty, then on the UI thread runs
 * leaveApp, opens AppListActivity and finishes the calling activity. The context passed in must be
 * an Activity, since onPostExecute casts it.
 */
package com.valreren.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.valreren.app.activity.AppListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.User;
import com.valreren.app.service.CheckUpdatesBackgroundService;
import com.valreren.app.service.DownloadImagesService;

public class CloseAppTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ValrerenContext valrerenContext;

    public CloseAppTask(Context context, ValrerenContext valrerenContext){
        this.context = context;
        this.valrerenContext = valrerenContext;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        boolean tasksFinished = false;

        // Polls rather than blocks. Each pass sleeps 200 ms before checking the size, so even an
        // empty list costs one sleep, and an interrupt is only printed while the loop goes on.
        while (!tasksFinished){

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(valrerenContext.getManagerTask().getTasks().size() == 0)
                tasksFinished = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid){
        // leaveApp runs before startActivity, so the container state is restored before the new
        // activity is launched.
        leaveApp(valrerenContext);

        Intent intent = new Intent(context, AppListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        ((Activity) context).finish();
    }

    /**
     * Leaves the open app for the container: its services stop, its user is saved and the
     * container's global mode and locale come back.
     */
    public static void leaveApp(ValrerenContext valrerenContext) {
        CheckUpdatesBackgroundService.forzeStop = true;
        DownloadImagesService.forzeStop = true;

        User user = valrerenContext.getUserManager().getUser();
        // The user is saved before resetUserManager, while the manager still holds it.
        valrerenContext.getUserManager().saveUser(user);
        valrerenContext.resetUserManager();

        ValrerenContext.default_locale = valrerenContext.getOriginalAndGenuineAwesomeLocale();
        valrerenContext.codeOfTheDeathGlobalModeTrue();
    }
}
