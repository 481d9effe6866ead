/*
 * Example host that wires the SDK up and reacts to its events. onCreate points analytics at the
 * SHEEDA server, registers itself as the ad event listener, starts the SDK in test mode and
 * records a download. Each AD_LOADED event then triggers an attempt to show the Default
 * placeholder's static interstitial.
 */
package com.draviza.example;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.draviza.ca_analytics.debug.Debug;
import com.draviza.ca_analytics.net.NetworkResponseListener;
import com.draviza.ca_analytics.net.VolleyWebService;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.listeners.AdEventListener;

/**
 * The example app: starts the SDK against the stand-in server, records its download and shows the
 * static interstitial once it has loaded, printing what comes back.
 */
public class ExampleActivity extends Activity implements AdEventListener, NetworkResponseListener
{
    /**
     * Indexed directly by the event id, so slot 0 is blank and ids 1 to 3 map to AD_LOADED,
     * AD_LOAD_FAILED and AD_SHOWN; any other id throws.
     */
    private static final String[] EVENTS = {"", "loaded", "load failed", "shown"};
    /**
     * Polled by the runner; once an AD_SHOWN event arrives, the |= below keeps it true.
     */
    public boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Debug.releaseType = Debug.ReleaseType.SHEEDA;
        // Set before initialize because the dispatcher drops events while no listener is set.
        AdEventDispatcher.getInstance().setListener(this);
        DraviZa.Instance().initialize(this, true);
        VolleyWebService.getWebService().recordDownload("example", this, getPackageName(), "example-device", 0, true, this);
    }

    @Override
    public void onAdEvent(String mediationName, AdFormat format, int event)
    {
        System.out.println("ad event: " + mediationName + " " + format + " " + EVENTS[event]);
        if (event == AD_LOADED)
            System.out.println("showStaticInterstitial(Default): " + DraviZa.Instance().showStaticInterstitial(PlaceholderName.Default, this));
        adShown |= event == AD_SHOWN;
    }

    @Override
    public void onResponse(String response)
    {
        System.out.println("recordDownload reply: " + response);
    }

    @Override
    public void onError(VolleyError error)
    {
        System.out.println("recordDownload error: " + error);
    }
}
