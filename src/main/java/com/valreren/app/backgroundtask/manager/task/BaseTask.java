package com.valreren.app.backgroundtask.manager.task;

import android.os.AsyncTask;

import com.valreren.app.backgroundtask.manager.ManagerTask;

import java.util.Date;

/**
 * Background task known to ManagerTask by its id; it leaves the manager when it finishes or is
 * cancelled.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {

    protected String id;
    protected ManagerTask manager;
    protected Long internalId;
    /**
     * Set when the task starts, in milliseconds.
     */
    protected Long startTime;

    public BaseTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManager(ManagerTask manager, Long internalId) {
        this.manager = manager;
        this.internalId = internalId;
    }

    public abstract int getProgress();

    public String getTaskName() {
        return getClass().getSimpleName();
    }

    /**
     * Seconds since the task started, 0 before it starts.
     */
    public Long currentTimeSeconds() {
        return startTime == null ? 0L : (new Date().getTime() - startTime) / 1000;
    }

    @Override
    protected void onPreExecute() {
        startTime = new Date().getTime();
    }

    @Override
    protected void onPostExecute(Object result) {
        finish();
    }

    @Override
    protected void onCancelled() {
        finish();
    }

    private void finish() {
        if (manager != null) {
            manager.finalize(this);
        }
    }
}
