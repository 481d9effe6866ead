// STAND-IN: replaces the in-house ad plugin, which can't be had here. It draws nothing: it keeps
// which placeholders have a static interstitial loaded and reports on the main looper.
package com.draviza.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AppItUpAndroidPlugin
{
    public interface Listener
    {
        void onInitialized(boolean success);

        void onStaticInterstitialLoaded(String placeholder);

        void onStaticInterstitialShown(String placeholder);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> loadedStaticInterstitials = new HashSet<>();
    private Listener listener;

    /** Succeeds when the app key is non-empty. */
    public void initialize(Activity activity, String appKey, boolean testMode, final Listener listener)
    {
        this.listener = listener;
        final boolean success = appKey != null && !appKey.isEmpty();
        mainHandler.post(() -> listener.onInitialized(success));
    }

    public void loadStaticInterstitial(final String placeholder)
    {
        loadedStaticInterstitials.add(placeholder);
        mainHandler.post(() -> listener.onStaticInterstitialLoaded(placeholder));
    }

    public boolean isStaticInterstitialLoaded(int placeholder)
    {
        return loadedStaticInterstitials.contains(String.valueOf(placeholder));
    }

    /** A loaded ad is shown once. */
    public boolean showStaticInterstitial(final String placeholder, Activity activity)
    {
        if (!loadedStaticInterstitials.remove(placeholder))
            return false;
        mainHandler.post(() -> listener.onStaticInterstitialShown(placeholder));
        return true;
    }
}
