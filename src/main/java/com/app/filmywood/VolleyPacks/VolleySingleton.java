/*
 * Builds a single instance on first request and reuses it afterwards. Its RequestQueue is created
 * on the application context, so it lives beyond any one activity.
 */
package com.app.filmywood.VolleyPacks;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, built on the application context.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    /**
     * Holds only the application context, which lives as long as the process.
     */
    private static Context mCtx;

    private VolleySingleton(Context context) {
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    /**
     * The first caller's context is used; the context passed on later calls is ignored. Because
     * the method is synchronized, concurrent first calls still create one instance.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The request runs on Volley's worker threads, and its listeners are called on the main
        // thread.
        getRequestQueue().add(req);
    }
}
