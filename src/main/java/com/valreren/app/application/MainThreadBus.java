/*
 * Otto event bus that delivers every event on the Android main thread and keeps a map of
 * registered objects, so it can refuse a double registration or the unregistering of an unknown
 * object. A post from another thread is queued on a main-looper Handler, so its subscribers run
 * later rather than during the post call.
 */
package com.valreren.app.application;

import android.os.Handler;
import android.os.Looper;

import com.valreren.app.utils.Tools;
import com.squareup.otto.Bus;

import java.util.HashMap;

public class MainThreadBus extends Bus {

    /**
     * Keys are the subscribers now registered; the value is always true and only presence matters.
     * HashMap uses equals and hashCode, so two equal objects count as the same subscriber.
     */
    HashMap<Object, Boolean> registeredObjects = new HashMap<Object, Boolean>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // Queued posts run after the current main-thread work, so their order relative to
            // posts made directly on the main thread can differ.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }

    @Override
    public void register(Object object) {
        // A second register of the same object is only logged and never reaches Otto, so the Bus
        // sees each subscriber once.
        if (!registeredObjects.containsKey(object)) {
            super.register(object);
            registeredObjects.put(object, true);
        } else {
            Tools.logErrorMessage(String.format("la clase %s esta intentando registrarse sin haber sido eliminada antes", object.getClass()));
        }

    }

    @Override
    public void unregister(Object object) {
        // Unregistering an object that is not in the map is logged instead of passed to Otto.
        if (registeredObjects.containsKey(object)) {
            super.unregister(object);
            registeredObjects.remove(object);
        } else {
            Tools.logErrorMessage(String.format("la clase %s esta intentando quitarse del registro sin haber sido registrada antes", object.getClass()));
        }


    }
}
