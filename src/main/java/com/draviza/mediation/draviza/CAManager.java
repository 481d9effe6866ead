/*
 * Lazily made singleton around one in-house plugin instance. The first initialize creates and
 * starts the plugin with that caller's app key and test flag, while later calls only add their
 * listener. onInitialized reports the result to every queued listener. Plugin load and show
 * reports become DraviZa callbacks under the static interstitial network name.
 */
package com.draviza.mediation.draviza;

import android.app.Activity;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.draviza.plugin.AppItUpAndroidPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the in-house ad plugin once for all adapters and passes its reports on to DraviZa.
 */
public class CAManager implements AppItUpAndroidPlugin.Listener
{
    private static CAManager instance;
    private AppItUpAndroidPlugin caInstance;
    private boolean initialized;
    private final List<AdNetworkInitializeListener> listeners = new ArrayList<>();

    public static CAManager Instance()
    {
        if (instance == null)
            instance = new CAManager();
        return instance;
    }

    public void initialize(Activity activity, String appKey, boolean testMode, AdNetworkInitializeListener listener)
    {
        // Queued before the early return, so callers arriving while the plugin is still starting
        // are told too.
        listeners.add(listener);
        // Non-null means a start was begun, whether or not it later succeeded.
        if (caInstance != null)
            return;
        caInstance = new AppItUpAndroidPlugin();
        caInstance.initialize(activity, appKey, testMode, this);
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public AppItUpAndroidPlugin getCAInstance()
    {
        return caInstance;
    }

    @Override
    public void onInitialized(boolean success)
    {
        initialized = success;
        for (AdNetworkInitializeListener listener : listeners)
            listener.onAdNetworkInitialized(success);
        // Cleared so each listener hears the result once.
        listeners.clear();
    }

    @Override
    public void onStaticInterstitialLoaded(String placeholder)
    {
        // The placeholder argument is ignored; every report maps to the one static interstitial
        // network.
        DraviZa.Instance().onAdLoaded(AdNetworkName.CONSOLIADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
    }

    @Override
    public void onStaticInterstitialShown(String placeholder)
    {
        DraviZa.Instance().onAdShown(AdNetworkName.CONSOLIADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
    }
}
