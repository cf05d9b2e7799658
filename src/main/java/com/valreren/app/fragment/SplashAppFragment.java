/*
 * Holds the splash screen for about two seconds and then opens the app list. The fragment is
 * retained and keeps its AsyncTask in a field, so the wait starts on the first resume, and later
 * resumes reuse that task instead of starting another. onPostExecute uses whichever activity the
 * fragment is attached to at that moment, and does nothing if it has none.
 */
package com.valreren.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valreren.app.activity.AppListActivity;

public class SplashAppFragment extends Fragment{
    /**
     * Non-null once started and never reset, so the task runs at most once per fragment instance.
     */
    AsyncTask asyncTask;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (asyncTask == null) {
            asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        // The wait runs on the background thread; the next screen is started on
                        // the main thread.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupted wait ends early and still goes on to the next screen.
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    // Skips navigation when the fragment is no longer attached to an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), AppListActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from the app list
                    // does not return to it.
                    getActivity().finish();
                }
            }.execute();
        }
    }
}
