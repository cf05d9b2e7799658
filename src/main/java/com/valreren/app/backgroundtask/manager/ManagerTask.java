/*
 * Keeps a registry of background tasks keyed by id, admits a task only when its id is free and its
 * cache window has passed, and starts pending ones in parallel. Ids task_0 and task_1 act as
 * exclusive tasks: while either is registered, no new task is accepted. Tasks leave the registry
 * through finalize or cancelTask, and launch times are kept so callers can throttle relaunches.
 */
package com.valreren.app.backgroundtask.manager;

import android.os.AsyncTask;

import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ManagerTask {

    HashMap<String, BaseTask> tasks;
    /**
     * Id to the time the task was last admitted; compared with taskCacheDescriptor, which maps an
     * id to a minimum gap in milliseconds.
     */
    HashMap<String, Long> taskCache;
    HashMap<String, Long> taskCacheDescriptor;
    HashMap<String, Long> lastTaskLaunch;


    /**
     * Grows by one per admitted task, is passed to setManager, and never resets.
     */
    Long internalId;

    public ManagerTask() {
        this.tasks = new HashMap<String, BaseTask>();
        internalId = 0L;
        this.taskCache = new HashMap<String, Long>();
        this.lastTaskLaunch = new HashMap<String, Long>();
        this.taskCacheDescriptor = new HashMap<String, Long>() {
        };
    }

    public void addTask(BaseTask task) {

        // no se admiten tareas nuevas mientras corre la sincronizacion o la instalacion
        if (tasks.containsKey("task_1") || tasks.containsKey("task_0")) {
            Tools.logErrorMessage("no se pueden añadir tareas mientras esta la sinzronizacion o instalacion  en marcha");
            return;
        }

        // The cache check runs only when the id is free, because && short-circuits, so a duplicate
        // request does not refresh the admission time.
        if (tasks.get(task.getId()) == null && cacheIsExpired(task)) {

            task.setManager(this, this.internalId);
            this.internalId++;
            this.tasks.put(task.getId(), task);

        }

    }


    private boolean cacheIsExpired(BaseTask task) {
        String id = task.getId();
        Long now = new Date().getTime();

        // sin tiempo de caché definido la tarea siempre se considera caducada
        if (!taskCacheDescriptor.containsKey(id))
            return true;


        boolean cacheExpired = false;
        if (taskCache.containsKey(id)) {
            Long taskLastTime = taskCache.get(id);
            // Example: window 60000, last admission 100000, now 170000 gives 70000 > 60000, so
            // expired; a gap of exactly 60000 is not.
            cacheExpired = now - taskLastTime > taskCacheDescriptor.get(id);
        } else {
            cacheExpired = true;
        }


        if (cacheExpired) {
            // Stamping here measures the window from admission, not from launch or completion.
            taskCache.put(id, now);
        }

        return cacheExpired;


    }

    public void cancelTask(String id) {
        BaseTask task = this.tasks.get(id);

        if (task != null) {
            // false lets a running task finish its current work, but it leaves the registry at
            // once, so its id can be added again.
            task.cancel(false);
            this.finalize(task);
        }

    }

    public void finalize(BaseTask task) {
        if (this.tasks.get(task.getId()) != null) {
            tasks.remove(task.getId());
        }


    }

    public BaseTask getRunningTask() {

        if (this.tasks.size() > 0) {
            // HashMap order is unspecified, so with several tasks this returns an arbitrary one,
            // not the oldest.
            String[] keys = this.tasks.keySet().toArray(new String[this.tasks.size()]);
            return this.tasks.get(keys[0]);

        } else {
            return null;
        }


    }

    public ArrayList getTasks() {
        ArrayList list = new ArrayList();

        for (Map.Entry<String, BaseTask> task : this.tasks.entrySet()) {
            list.add(task.getValue());
        }

        return list;
    }

    public Long lastTimeTaskLaunch(String id) {
        return this.lastTaskLaunch.containsKey(id) ? this.lastTaskLaunch.get(id) : null;
    }

    public void launch() {
        for (Map.Entry<String, BaseTask> task : this.tasks.entrySet()) {
            // Only PENDING tasks start, since an AsyncTask can be executed once; the thread pool
            // executor lets them run concurrently.
            if (task.getValue().getStatus().equals(AsyncTask.Status.PENDING)) {
                task.getValue().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                lastTaskLaunch.put(task.getValue().getId(), new Date().getTime());

            }

        }
    }

    public boolean passTimeForRelaunch(String id, long time) {
        Long lastTime = lastTimeTaskLaunch(id);
        Date date = new Date();

        // A task never launched counts as due; otherwise, e.g. last 1000, now 7000 and time 5000
        // give 6000 > 5000, so true.
        return lastTime == null || (date.getTime() - lastTime) > time;
    }
}
