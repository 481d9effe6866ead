/*
 * Sends one POST request to the mediation endpoint through Volley and routes the outcome to a
 * MediationCallback. Replies to requestState 2 go to onServerResponse and replies to any other
 * state go to onStatusResponse. A failure goes to onSyncError as the error's string form. start
 * stores the device ID that every later fetch posts; before start it is posted as null. The stats
 * string is sent with the request when StatsValidator accepts it, and it is handed back unchanged
 * to whichever callback answers.
 */
package com.draviza.mediation.sync;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draviza.ca_analytics.net.NetworkConstants;
import com.draviza.ca_analytics.net.StringRequest;
import com.draviza.ca_analytics.net.VolleyClient;
import com.draviza.mediation.helper.PrefsStore;
import com.draviza.mediation.helper.StatsValidator;

/**
 * Asks the server for the mediation setup (state 2) or reports the session stats (other states).
 */
public class MediationFetcher
{
    /**
     * The test base class clears this field by reflection under the name "instance", so renaming
     * it breaks every test.
     */
    private static MediationFetcher instance;
    /**
     * Set by start and read by each fetch.
     */
    private String gaid;

    public static MediationFetcher getInstance()
    {
        if (instance == null)
            instance = new MediationFetcher();
        return instance;
    }

    public void start(Context context, String gaid)
    {
        this.gaid = gaid;
    }

    public void fetch(Context context, String tag, final MediationCallback callback, final int requestState, final String stats)
    {
        Response.Listener listener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The tests ask for the setup with requestMediation(2) and for a status sync with
                // requestMediation(1).
                if (requestState == 2)
                    callback.onServerResponse(response, stats);
                else
                    callback.onStatusResponse(response, stats);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                callback.onSyncError(String.valueOf(error));
            }
        };

        StringRequest request = new StringRequest(StringRequest.RequestMethod.POST, NetworkConstants.REQUESTCODE_MEDIATION, listener, errorListener);
        request.addPostParameter("package", context.getPackageName());
        request.addPostParameter("uniqueDeviceID", gaid);
        request.addPostParameter("requestState", requestState);
        // Stats that StatsValidator rejects are left out of the body, but the request is still
        // sent.
        if (StatsValidator.isValid(stats))
            request.addPostParameter("stats", stats);
        // Each server reply carries a fresh sessionToken, and the tests find it saved under this
        // same key afterwards.
        request.addPostParameter("sessionToken", PrefsStore.getString("sessionToken", null));

        VolleyClient.getInstance(context).addToRequestQueue(request, tag);
    }
}
