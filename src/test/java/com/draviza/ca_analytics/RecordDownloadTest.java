/*
 * Checks how NetworkConstants builds URLs and how VolleyWebService.recordDownload behaves against
 * the local server. uriSetup picks a host from Debug.releaseType and appends the endpoint named by
 * the request code. The server counts distinct devices per package and reports a missing package
 * as an HTTP error.
 */
package com.draviza.ca_analytics;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.draviza.StandInTest;
import com.draviza.ca_analytics.debug.Debug;
import com.draviza.ca_analytics.net.NetworkConstants;
import com.draviza.ca_analytics.net.NetworkResponseListener;
import com.draviza.ca_analytics.net.VolleyWebService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RecordDownloadTest extends StandInTest
{
    @Test
    public void uriSetupPicksTheHostAndTheEndpoint()
    {
        Debug.releaseType = Debug.ReleaseType.LIVE;
        // With LIVE, the download-count code gives the https host followed by recordDownloads.
        assertEquals("https://api.example/admin/analytics/recordDownloads", NetworkConstants.uriSetup(NetworkConstants.REQUESTCODE_DOWNLOAD_COUNT));
        Debug.releaseType = Debug.ReleaseType.NOORI;
        assertEquals("http://staging-api.example/admin/analytics/mediation", NetworkConstants.uriSetup(NetworkConstants.REQUESTCODE_MEDIATION));
        Debug.releaseType = Debug.ReleaseType.SHEEDA;
        // Code 99 names no endpoint, so only the SHEEDA base path, ending in a slash, comes back.
        assertEquals("http://dev-api.example/dev/admin/analytics/", NetworkConstants.uriSetup(99));
    }

    @Test
    public void countsDownloadsPerDeviceAndReportsServerErrors() throws Exception
    {
        Debug.releaseType = Debug.ReleaseType.NOORI;
        startServer(SETUP);
        final List<String> replies = new ArrayList<>();
        final List<VolleyError> errors = new ArrayList<>();
        NetworkResponseListener listener = new NetworkResponseListener()
        {
            @Override
            public void onResponse(String response)
            {
                replies.add(response);
            }

            @Override
            public void onError(VolleyError error)
            {
                errors.add(error);
            }
        };

        VolleyWebService.getWebService().recordDownload("test", activity, "com.example.game", "device-1", 0, true, listener);
        // waitFor idles the main looper, where Volley delivers the reply to the listener.
        waitFor(() -> replies.size() == 1);
        VolleyWebService.getWebService().recordDownload("test", activity, "com.example.game", "device-2", 0, true, listener);
        waitFor(() -> replies.size() == 2);
        // The same package is sent from device-1 and then device-2, so the device set grows to 1
        // and then 2; repeating device-1 would leave it at 1.
        assertEquals("{\"message\":\"download recorded\",\"downloads\":1}", replies.get(0));
        assertEquals("{\"message\":\"download recorded\",\"downloads\":2}", replies.get(1));

        // A null package ends in onError rather than onResponse.
        VolleyWebService.getWebService().recordDownload("test", activity, null, "device-1", 0, false, listener);
        waitFor(() -> errors.size() == 1);
        // The error carries the HTTP response, so its status code can be read.
        assertEquals(400, errors.get(0).networkResponse.statusCode);
    }
}
