/*
 * Builds and queues the download-count analytics call. getWebService returns one shared instance,
 * created on first use. recordDownload adapts Volley's success and error callbacks to a
 * NetworkResponseListener, fills a POST StringRequest with device and SDK fields, and hands it to
 * the VolleyClient queue under the given tag.
 */
package com.draviza.ca_analytics.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draviza.ca_analytics.ApplicationConstants;
import com.draviza.ca_analytics.helper.DeviceUtils;

public class VolleyWebService
{
    private static VolleyWebService instance;

    public static VolleyWebService getWebService()
    {
        if( instance == null)
            instance = new VolleyWebService();
        return instance;
    }

    public static String TAG = "info_Network_Analytics";

    public void recordDownload(String tag, final Context context, String packageName, String app_id, int isMac, boolean isDeviceInfoSend, final NetworkResponseListener networkResponseListener)
    {
        Response.Listener listener =new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                networkResponseListener.onResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkResponseListener.onError(error);

            }
        };

        StringRequest request   = new StringRequest(StringRequest.RequestMethod.POST, NetworkConstants.REQUESTCODE_DOWNLOAD_COUNT, listener, errorListener);

        // isMac is boxed to an Integer; any null argument here is skipped by addPostParameter, so
        // that field is left out of the body.
        request.addPostParameter("is_mac", isMac);
        request.addPostParameter("package", packageName);
        request.addPostParameter("uniqueDeviceID", app_id);
        request.addPostParameter("osID","41");
        request.addPostParameter("uniqueDeviceID",app_id);
        request.addPostParameter("sdkVersion",ApplicationConstants.sdkVersion);


        if ( isDeviceInfoSend )
            request.addPostHashTable(DeviceUtils.getInstance().getDeviceInfo(context));

        VolleyClient.getInstance(context).addToRequestQueue(request, tag);
    }
}
