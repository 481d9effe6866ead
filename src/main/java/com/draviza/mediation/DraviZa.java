/*
 * Singleton that stores the activity and test flag, gives PrefsStore its context, starts
 * MediationManager's fetcher with the device's ANDROID_ID and then loads any cached setup.
 * scenesArray, isHideAds and the contents of placeholderDataSet are read here but never written by
 * this class. onPostFetchMediation creates the in-house static interstitial adapter and makes it
 * request ads. Adapters registered through saveAdNetworkRequest get their load state updated by
 * the onAd callbacks, which forward each event to MediationManager. showStaticInterstitial maps a
 * placeholder to a scene and asks the registered in-house adapter to show.
 */
package com.draviza.mediation;

import android.app.Activity;
import android.provider.Settings;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.DraviZaShowAdMechanism;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.Platform;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.constants.StaticInterstitialNetwork;
import com.draviza.mediation.draviza.CAStaticInterstitial;
import com.draviza.mediation.helper.PrefsStore;
import com.draviza.mediation.listeners.AdEventListener;
import com.draviza.mediation.models.AdKeys;
import com.draviza.mediation.models.PlaceholderDataSet;
import com.draviza.mediation.models.SceneConfig;
import com.draviza.mediation.sync.MediationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point: the app starts it, MediationManager fills it with the applied setup,
 * and it runs the in-house static interstitial.
 */
public class DraviZa
{
    private static DraviZa instance;

    public Platform platform = Platform.Android;
    public boolean ChildDirected;
    public String supportEmail;
    public String gpMoreAppsURL;
    public String gpRateUsURL;
    public boolean isHideAds;
    /**
     * Indexed by the values in placeholderDataSet, so every stored index must be below its length.
     */
    public SceneConfig[] scenesArray;

    private final PlaceholderDataSet placeholderDataSet = new PlaceholderDataSet();
    /**
     * One adapter per network name; saving another under the same name replaces the first.
     */
    private final Map<AdNetworkName, AdNetwork> adNetworkRequests = new HashMap<>();
    /**
     * Null until initialize; onPostFetchMediation starts adapters with it.
     */
    private Activity activity;
    private boolean testMode;
    private boolean autoMediation;
    private DraviZaShowAdMechanism showAdMechanism = DraviZaShowAdMechanism.RoundRobin;

    public static DraviZa Instance()
    {
        if (instance == null)
            instance = new DraviZa();
        return instance;
    }

    /**
     * Applies a stored setup at once, if there is one, and fetches the server's.
     */
    public void initialize(Activity activity, boolean testMode)
    {
        this.activity = activity;
        this.testMode = testMode;
        // PrefsStore must get its context first, because its put and getters read a field that
        // stays null until init.
        PrefsStore.init(activity);
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        MediationManager.getInstance().startFetcher(activity, id);
        MediationManager.getInstance().loadCachedMediation();
    }

    public Activity getActivity()
    {
        return activity;
    }

    public PlaceholderDataSet getPlaceholderDataSet()
    {
        return placeholderDataSet;
    }

    /**
     * Turns CALogManager's info and dev lines on or off; error lines print either way.
     */
    public void EnableLog(boolean enable)
    {
        CALogManager.Instance().isEnabled = enable;
    }

    public void setAutoMediation(boolean autoMediation)
    {
        this.autoMediation = autoMediation;
    }

    public void setShowAdMechanism(DraviZaShowAdMechanism showAdMechanism)
    {
        this.showAdMechanism = showAdMechanism;
    }

    /**
     * Runs on the main thread once a setup is applied: one in-house static interstitial adapter
     * requests an ad for each scene that lists the in-house network.
     */
    public void onPostFetchMediation()
    {
        // No adapter is made while ads are hidden or before a setup has supplied scenes.
        if (isHideAds || scenesArray == null)
            return;
        // Made lazily so that all scenes share one adapter, and none exists if no scene lists the
        // in-house network.
        CAStaticInterstitial staticInterstitial = null;
        for (SceneConfig scene : scenesArray)
        {
            // Example: scenes MainMenu (lists it), LevelComplete (does not) and Default (lists it)
            // give one adapter, then requestAd for MainMenu and then Default. Each scene needs a
            // non-null staticInterstitialConfig and networks array here.
            if (!Arrays.asList(scene.staticInterstitialConfig.networks).contains(StaticInterstitialNetwork.CONSOLIADSSTATICINTERSTITIAL))
                continue;
            if (staticInterstitial == null)
            {
                staticInterstitial = new CAStaticInterstitial();
                staticInterstitial.networkName = AdNetworkName.CONSOLIADSSTATICINTERSTITIAL;
                staticInterstitial.adIDs.put("appID", AdKeys.dravizaAppKey);
                // Started once, before its first requestAd.
                staticInterstitial.initialize(testMode, activity);
            }
            staticInterstitial.requestAd(scene.placeholderName);
        }
    }

    public void saveAdNetworkRequest(AdNetwork adNetwork)
    {
        adNetworkRequests.put(adNetwork.networkName, adNetwork);
    }

    public void onAdLoaded(AdNetworkName networkName, AdFormat format)
    {
        // The event is forwarded even when no adapter is saved under this name; only the state
        // update is skipped.
        AdNetwork adNetwork = adNetworkRequests.get(networkName);
        if (adNetwork != null)
            adNetwork.isAdLoaded = RequestState.Completed;
        // The enum's name, here CONSOLIADSSTATICINTERSTITIAL, becomes the mediation name the app's
        // listener gets.
        MediationManager.getInstance().onAdEvent(networkName.name(), format, AdEventListener.AD_LOADED);
    }

    public void onAdLoadFailed(AdNetworkName networkName, AdFormat format)
    {
        AdNetwork adNetwork = adNetworkRequests.get(networkName);
        if (adNetwork != null)
            adNetwork.isAdLoaded = RequestState.Failed;
        MediationManager.getInstance().onAdEvent(networkName.name(), format, AdEventListener.AD_LOAD_FAILED);
    }

    /**
     * Unlike the load callbacks, this leaves the adapter's state untouched.
     */
    public void onAdShown(AdNetworkName networkName, AdFormat format)
    {
        MediationManager.getInstance().onAdEvent(networkName.name(), format, AdEventListener.AD_SHOWN);
    }

    /**
     * Shows the static interstitial of the placeholder's scene, or of the Default scene when the
     * placeholder has none. False when ads are hidden or nothing is there to show.
     */
    public boolean showStaticInterstitial(PlaceholderName placeholderName, Activity activity)
    {
        AdNetwork adNetwork = adNetworkRequests.get(AdNetworkName.CONSOLIADSSTATICINTERSTITIAL);
        // Example: with placeholderIndices {MainMenu=0} and defaultPlaceholderIndex 2, MainMenu
        // resolves to scene 0 and the unmapped LevelComplete to scene 2. With the default at -1,
        // an unmapped placeholder returns false.
        Integer index = placeholderDataSet.placeholderIndices.get(placeholderName);
        if (index == null)
            index = placeholderDataSet.defaultPlaceholderIndex;
        if (isHideAds || adNetwork == null || index < 0)
            return false;
        // The scene's own placeholder is used, not the one asked for, since onPostFetchMediation
        // requested the ad under the scene's name.
        adNetwork.shownForPlaceholder = scenesArray[index].placeholderName;
        // Because of &&, showAd runs only when isAdAvailable is true.
        return adNetwork.isAdAvailable(adNetwork.shownForPlaceholder) && adNetwork.showAd(activity);
    }
}
