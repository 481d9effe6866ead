/*
 * Lazily builds one Volley request queue on the first getInstance call. Once the queue exists,
 * later context arguments are ignored, and callers queue requests under a tag.
 */
package com.draviza.ca_analytics.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the SDK, made on the application context.
 */
public class VolleyClient
{
    private static VolleyClient instance;
    private final RequestQueue requestQueue;

    private VolleyClient(Context context)
    {
        // The application context is used so the queue holds no activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls still create only one queue.
     */
    public static synchronized VolleyClient getInstance(Context context)
    {
        if (instance == null)
            instance = new VolleyClient(context);
        return instance;
    }

    public void addToRequestQueue(Request request, String tag)
    {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
