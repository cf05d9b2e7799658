package com.valreren.app.api.listener;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;

/**
 * interface de exposicion de las actividades a la clase de tareaAsincrona
 */
public interface ApiTaskFragmentListener {

    /**
     * Returns the fragment that hosts the running API task for this listener.
     */
    ApiTaskFragment getApiTaskFragment();

    /**
     * Called once a task ends; exception is non-null on failure, and method identifies which call
     * finished.
     */
    void onTaskFinished(Integer method, Object object, ApiException exception);

}
