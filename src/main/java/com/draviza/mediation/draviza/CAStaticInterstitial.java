/*
 * Adapts a static interstitial ad source to the mediation layer through the shared CAManager.
 * initialize marks the adapter ready and starts the manager if it is not running, passing itself
 * as the listener. requestAd loads at once when both are ready, keeps a single pending placeholder
 * while the manager is still starting, and reports a failure otherwise. onAdNetworkInitialized
 * replays or fails that pending request, and showAd shows the ad through the manager's instance.
 */
package com.draviza.mediation.draviza;

import android.app.Activity;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.draviza.mediation.models.PendingNetworkRequest;

public class CAStaticInterstitial extends AdNetwork implements AdNetworkInitializeListener
{
    @Override
    public boolean initialize(boolean testMode, Activity activity)
    {
        CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"initialize","called ",adIDs.get("appID"));

        // Repeated calls return true without starting the manager again.
        if(!isInitialized)
        {
            isInitialized = true;

        // Starts the manager at most once across adapters; each adapter that asks before it is
        // ready is notified when it is.
        if(!CAManager.Instance().isInitialized())
            {
                CAManager.Instance().initialize(activity,adIDs.get("appID"),testMode,this);
            }
        }
        return isInitialized;
    }

    @Override
    public boolean isAdAvailable(PlaceholderName placeholderName)
    {
        // The adapter's own load state and the manager's per-placeholder check must both agree.
        // requestAd sets isAdLoaded to Requested, and it only counts here once it reads Completed.
        return isAdLoaded == RequestState.Completed && CAManager.Instance().getCAInstance().isStaticInterstitialLoaded(placeholderName.getValue());
    }

    @Override
    public boolean isInitialized() {
        return isInitialized && CAManager.Instance().isInitialized();
    }


    @Override
    public void onAdNetworkInitialized(boolean value) {
        // Only one pending request is kept; if no request arrived before the manager became ready,
        // nothing happens here.
        if (pendingRequest.isPending) {
            pendingRequest.isPending = false;

            if (value) { //Indicates initialization was successful
                CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onNetworkManagerInitialized", "requestAd called for pending placeholder ", "" + pendingRequest.placeholderName);

                requestAd(pendingRequest.placeholderName);
            } else { //Initialization failed, so the pending load is reported as failed
                DraviZa.Instance().onAdLoadFailed(AdNetworkName.CONSOLIADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
            }
        }
    }

    @Override
    public void requestAd(PlaceholderName placeholderName)
    {

        if (!isInitialized)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", networkName + " not initialized", "");
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.CONSOLIADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
        } else if ( !CAManager.Instance().isInitialized() ) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", "adding in pending " , "");
            // A later request made while the manager is still starting overwrites the stored
            // placeholder, so only the latest one is replayed.
            pendingRequest.isPending = true;
            pendingRequest.placeholderName = placeholderName;
        } else {
            isAdLoaded = RequestState.Requested;

            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"requestAd","called ","reached");
            DraviZa.Instance().saveAdNetworkRequest(this);

            CAManager.Instance().getCAInstance().loadStaticInterstitial(placeholderName.getValue()+"");
        }
    }

    @Override
    public boolean showAd(Activity activity)
    {

        // Unlike requestAd, this does not check isInitialized; it only needs the manager's
        // instance to exist, and it returns false when there is none.
        boolean isDraviza = CAManager.Instance().getCAInstance()!=null;
        if(!isDraviza)
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"load ad","failed to call load","AppItUpAndroidPlugin is null");
            return false;
        }
        else {
            return CAManager.Instance().getCAInstance().showStaticInterstitial(shownForPlaceholder.getValue()+"",activity);
        }
    }
}
