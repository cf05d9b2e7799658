package com.valreren.app.support;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * A process-wide singleton; only the first caller's context is kept.
 */
public class RequestManager {

    //singleton
    private static RequestManager instance;
    //context used to create the request queue
    private static Context appContext;

    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        appContext = context.getApplicationContext();
        // The queue is built from the application context, so it does not hold on to an activity.
        requestQueue = getRequestQueue();
    }

    /**
     * Later calls ignore their context argument once the instance exists.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if(instance == null) {
            //new instance
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if(requestQueue == null) {
            //create the Volley queue on first use
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        //place the request into the queue
        getRequestQueue().add(request);
    }
}
