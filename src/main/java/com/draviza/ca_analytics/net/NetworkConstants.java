/*
 * Builds the analytics endpoint URL for a request. getRequestUrl picks one of three base URLs from
 * Debug.releaseType and appends /analytics/, and uriSetup then appends the path for a request
 * code. StringRequest calls uriSetup in its constructor, so the release type must be set before
 * any request is created.
 */
package com.draviza.ca_analytics.net;

import android.util.Log;

import com.draviza.ca_analytics.debug.Debug;

public class NetworkConstants
{
    public static final String LIVE_SERVER_URL = "https://api.example/admin";
    public static final String NOORI_SERVER_URL = "http://staging-api.example/admin";
    public static final String SHEEDA_SERVER_URL = "http://dev-api.example/dev/admin";

    public static final String APIVERSION = "api_v1";
    public static final String kop = "e";

    public static final String hh = "s";
    public static final int PORT = 80;

    public static final int REQUESTCODE_DOWNLOAD_COUNT    = 1;
    public static final int REQUESTCODE_MEDIATION         = 2;

    public static String getRequestUrl() {
        // Stays empty when the release type matches none of the three branches, which leaves just
        // /analytics/.
        String domain = "";
        if (Debug.releaseType == Debug.ReleaseType.LIVE)
            domain = LIVE_SERVER_URL;
        else if (Debug.releaseType == Debug.ReleaseType.NOORI)
            domain = NOORI_SERVER_URL;
        else if (Debug.releaseType == Debug.ReleaseType.SHEEDA)
            domain = SHEEDA_SERVER_URL;

        return domain+"/analytics/";

    }

    public static String uriSetup(int requestCode)
    {
        String analyticsBaseUrl = getRequestUrl();

        // Request codes other than the two listed add no path, so the bare analytics base is
        // returned.
        switch ( requestCode )
        {
            case REQUESTCODE_DOWNLOAD_COUNT:
                analyticsBaseUrl+="recordDownloads";
                break;
            case REQUESTCODE_MEDIATION:
                analyticsBaseUrl+="mediation";
                break;
        }
        Log.d("ca_analytics","SDK URL"+analyticsBaseUrl);
        return analyticsBaseUrl;
    }
}
