/*
 * Base class for ad network adapters. Public fields hold the adapter's keys, its start flag, its
 * load state, a pending request and the placeholder chosen for showing. Subclasses implement
 * starting, requesting, checking availability and showing.
 */
package com.draviza.mediation;

import android.app.Activity;

import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.models.PendingNetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad network adapter: its keys, whether it has started, and the state of its ad.
 */
public abstract class AdNetwork
{
    /**
     * DraviZa puts the in-house app key here under "appID".
     */
    public Map<String, String> adIDs = new HashMap<>();
    public boolean isInitialized = false;
    /**
     * Set to Completed or Failed by DraviZa's load callbacks for the adapter saved under
     * networkName.
     */
    public RequestState isAdLoaded = RequestState.Idle;
    public PendingNetworkRequest pendingRequest = new PendingNetworkRequest();
    /**
     * Key under which DraviZa stores and later finds this adapter.
     */
    public AdNetworkName networkName;
    /**
     * Set by DraviZa.showStaticInterstitial just before isAdAvailable and showAd.
     */
    public PlaceholderName shownForPlaceholder;

    public abstract boolean initialize(boolean testMode, Activity activity);

    public abstract boolean isAdAvailable(PlaceholderName placeholderName);

    public abstract boolean isInitialized();

    public abstract void requestAd(PlaceholderName placeholderName);

    public abstract boolean showAd(Activity activity);
}
