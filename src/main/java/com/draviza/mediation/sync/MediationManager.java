/*
 * Applies the mediation configuration sent by the server to the DraviZa singleton, and controls
 * when that configuration is fetched, cached and loaded. At start, loadCachedMediation queues any
 * configuration saved under "appJson" and then always asks MediationFetcher for a fresh one.
 * onServerResponse saves a completed response, but queues it for loading only when nothing was
 * loaded from the cache in this session. applyMediationDetail turns the parsed detail into
 * per-placeholder SceneConfig entries, placeholder sets and static AdKeys values. Fetch results,
 * session replies and ad events arrive through the MediationCallback methods, and messages for the
 * main thread go through a Handler bound to the main looper.
 */
package com.draviza.mediation.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.StatsHolder;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkNameNative;
import com.draviza.mediation.constants.AdValueType;
import com.draviza.mediation.constants.AppOpenNetwork;
import com.draviza.mediation.constants.BannerNetwork;
import com.draviza.mediation.constants.BannerPosition;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.DraviZaShowAdMechanism;
import com.draviza.mediation.constants.IconNetwork;
import com.draviza.mediation.constants.IconSize;
import com.draviza.mediation.constants.InteractiveNetwork;
import com.draviza.mediation.constants.InterstitialNetwork;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.Platform;
import com.draviza.mediation.constants.RewardedNetwork;
import com.draviza.mediation.constants.SdkFlags;
import com.draviza.mediation.constants.StaticInterstitialNetwork;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.tasks.MediationRequest;
import com.draviza.mediation.tasks.RequestQueue;
import com.draviza.mediation.tasks.UiPublisher;
import com.draviza.mediation.helper.CAUtils;
import com.draviza.mediation.helper.DeviceUtils;
import com.draviza.mediation.helper.PrefsStore;
import com.draviza.mediation.helper.StatsValidator;
import com.draviza.mediation.helper.SyncTimer;
import com.draviza.mediation.models.AdKeys;
import com.draviza.mediation.models.AppMediationDetail;
import com.draviza.mediation.models.AppOpenConfig;
import com.draviza.mediation.models.BannerConfig;
import com.draviza.mediation.models.IconConfig;
import com.draviza.mediation.models.InteractiveConfig;
import com.draviza.mediation.models.InterstitialConfig;
import com.draviza.mediation.models.NativeConfig;
import com.draviza.mediation.models.RewardedConfig;
import com.draviza.mediation.models.SceneConfig;
import com.draviza.mediation.models.StaticInterstitialConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that applies the mediation configuration fetched from the server or the preferences
 * cache to DraviZa, and routes fetch results, session responses and ad events. It is also the
 * UiPublisher that hands messages to the main thread.
 */
public class MediationManager implements MediationCallback, UiPublisher {
    /**
     * Created lazily by getInstance, so every caller shares one manager, and with it one
     * loadedFromPrefs flag and one sync timer for the whole process.
     */
    private static MediationManager instance = null;
    private int retryCount = 0;
    /**
     * Started in requestMediation just before the fetch and stopped in onServerResponse, so the
     * logged elapsed time covers one fetch round trip.
     */
    SyncTimer syncTimer = new SyncTimer();
    /**
     * Set to true only by loadCachedMediation when a cached configuration is queued, and never
     * reset in this class. While true, server responses are saved but not applied, and mediation
     * errors are not logged.
     */
    private boolean loadedFromPrefs = false;
    /**
     * Built with the main looper at field initialization, so the manager can be constructed on any
     * thread and still have its messages handled on the main thread.
     */
    private MainThreadHandler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    /**
     * Forwards the mediation name, format and event code unchanged to the AdEventDispatcher
     * singleton. No filtering or mapping happens here.
     */
    @Override
    public void onAdEvent(String mediationName, AdFormat format, int event) {
        AdEventDispatcher.getInstance().dispatch(mediationName, format, event);
    }

    private MediationManager() {

    }

    /**
     * Lazy singleton accessor: the first call builds the instance and every later call returns
     * that same object.
     */
    public static MediationManager getInstance() {
        if (instance == null) {
            instance = new MediationManager();
        }
        return instance;
    }

    /**
     * Stores one network key in the matching static field of AdKeys. An entry whose platform
     * differs from draviZa.platform is dropped before the switch. A type with no case is ignored,
     * because the switch has no default. The value is assigned as given, including null or empty.
     * When the detail lists the same type twice for this platform, the later entry overwrites the
     * earlier one, because applyMediationDetail applies entries in list order.
     */
    private void applyAdKey(AdValueType type, Platform platform, String value, DraviZa draviZa) {
        if (platform != draviZa.platform) {
            return;
        }
        switch (type) {
            case DravizaAppKey:
                AdKeys.dravizaAppKey = value;
                break;
            case ChartboostAppID:
                AdKeys.chartboostAppID = value;
                break;
            case ChartboostAppSignature:
                AdKeys.chartboostAppSignature = value;
                break;
            case AdmobAppID:
                AdKeys.admobAppID = value;
                break;
            case AdmobBannerAdUnitID:
                AdKeys.admobBannerAdUnitID = value;
                break;
            case AdmobInterstitialAdUnitID:
                AdKeys.admobInterstitialAdUnitID = value;
                break;
            case AdmobRewardedVideoAdUnitID:
                AdKeys.admobRewardedVideoAdUnitID = value;
                break;
            case AdmobAppOpenAdUnitID:
                AdKeys.admobAppOpenAdUnitID = value;
                break;
            case AdmobNativeAdID:
                AdKeys.admobNativeAdID = value;
                break;
            case FyberAppID:
                AdKeys.fyberAppID = value;
                break;
            case RevmobMediaID:
                AdKeys.revmobMediaID = value;
                break;
            case UnityAdsID:
                AdKeys.unityAdsID = value;
                break;
            case AdColonyAppID:
                AdKeys.adColonyAppID = value;
                break;
            case AdColonyInterstitialZoneID:
                AdKeys.adColonyInterstitialZoneID = value;
                break;
            case AdColonyRewardedZoneID:
                AdKeys.adColonyRewardedZoneID = value;
                break;
            case SupersonicAppKey:
                AdKeys.supersonicAppKey = value;
                break;
            case AppLovinID:
                AdKeys.appLovinID = value;
                break;
            case LeadboltAppKey:
                AdKeys.leadboltAppKey = value;
                break;
            case VungleAdID:
                AdKeys.vungleAdID = value;
                break;
            case TapJoyAdID:
                AdKeys.tapJoyAdID = value;
                break;
            case TapJoyPlacement:
                AdKeys.tapJoyPlacement = value;
                break;
            case MintegralAppKey:
                AdKeys.mintegralAppKey = value;
                break;
            case MintegralAPPID:
                AdKeys.mintegralAPPID = value;
                break;
            case MintegralInterstitialID:
                AdKeys.mintegralInterstitialID = value;
                break;
            case MintegralRewardedID:
                AdKeys.mintegralRewardedID = value;
                break;
            case FacebookBannerID:
                AdKeys.facebookBannerID = value;
                break;
            case FacebookNativeID:
                AdKeys.facebookNativeID = value;
                break;
            case FacebookInterstitialUnitID:
                AdKeys.facebookInterstitialUnitID = value;
                break;
            case FacebookRewardedUnitID:
                AdKeys.facebookRewardedUnitID = value;
                break;
            case StartAppDeveloperID:
                AdKeys.startAppDeveloperID = value;
                break;
            case StartAppApplicationID:
                AdKeys.startAppApplicationID = value;
                break;
            case KidozPubID:
                AdKeys.kidozPubID = value;
                break;
            case KidozSecToken:
                AdKeys.kidozSecToken = value;
                break;
            case MopubIntesrstialAdUnit:
                AdKeys.mopubIntesrstialAdUnit = value;
                break;
            case MopubRewardedAdUnit:
                AdKeys.mopubRewardedAdUnit = value;
                break;
            case VunglePlacementID:
                AdKeys.vunglePlacementID = value;
                break;
            case InmobiAccountID:
                AdKeys.inmobiAccountID = value;
                break;
            case InmobiInterstitialPlacement:
                AdKeys.inmobiInterstitialPlacement = value;
                break;
            case InmobiRewardedVideoPlacement:
                AdKeys.inmobiRewardedVideoPlacement = value;
                break;
            case InmobiBannerAdPlacement:
                AdKeys.inmobiBannerAdPlacement = value;
                break;
            case MobfoxInterstitialAdUnit:
                AdKeys.mobfoxInterstitialAdUnit = value;
                break;
            case MobfoxRewardedVideoAdUnit:
                AdKeys.mobfoxRewardedVideoAdUnit = value;
                break;
            case MobfoxBannerAdUnit:
                AdKeys.mobfoxBannerAdUnit = value;
                break;
            case MobfoxNativeAdUnit:
                AdKeys.mobfoxNativeAdUnit = value;
                break;
            case MyTargetInterstitialSlotID:
                AdKeys.myTargetInterstitialSlotID = value;
                break;
            case MyTargetBannerAdSlotID:
                AdKeys.myTargetBannerAdSlotID = value;
                break;
            case OguryAPIKey:
                AdKeys.oguryAPIKey = value;
                break;
            case OguryInterstitialAdUnit:
                AdKeys.oguryInterstitialAdUnit = value;
                break;
            case OguryRewardedVideoAdUnit:
                AdKeys.oguryRewardedVideoAdUnit = value;
                break;
            case MintegralVideoID:
                AdKeys.mintegralVideoID = value;
                break;
            case MintegralNativeID:
                AdKeys.mintegralNativeID = value;
                break;
            case MintegralInteractiveID:
                AdKeys.mintegralInteractiveID = value;
                break;
            case AtmosplayAPPID:
                AdKeys.atmosplayAPPID = value;
                break;
            case AtmosplayInterstitialAdUnitID:
                AdKeys.atmosplayInterstitialAdUnitID = value;
                break;
            case AtmosplayRewardedVideoAdUnitID:
                AdKeys.atmosplayRewardedVideoAdUnitID = value;
                break;
            case AtmosplayNativeAdUnitID:
                AdKeys.atmosplayNativeAdUnitID = value;
                break;
            case UnityAdsBannerPlacement:
                AdKeys.unityAdsBannerPlacement = value;
                break;
            case MopubBannerAdUnit:
                AdKeys.mopubBannerAdUnit = value;
                break;
            case MopubNativeAdUnit:
                AdKeys.mopubNativeAdUnit = value;
                break;
            case InmobiNativeAdPlacement:
                AdKeys.inmobiNativeAdPlacement = value;
                break;
            case MyTargetNativeAdSlotID:
                AdKeys.myTargetNativeAdSlotID = value;
                break;
            case MyTargetRewardedAdSlotID:
                AdKeys.myTargetRewardedAdSlotID = value;
                break;
            case TapJoyRewardedPlacement:
                AdKeys.tapJoyRewardedPlacement = value;
                break;
            case VungleRewardedPlacementID:
                AdKeys.vungleRewardedPlacementID = value;
                break;
            case AdColonyBannerZoneID:
                AdKeys.adColonyBannerZoneID = value;
                break;
            case MintegralBannerPlacement:
                AdKeys.mintegralBannerPlacement = value;
                break;
            case VungleBannerPlacement:
                AdKeys.vungleBannerPlacement = value;
                break;
            case MintegralBannerID:
                AdKeys.mintegralBannerID = value;
                break;
            case MintegralInteractivePlacementID:
                AdKeys.mintegralInteractivePlacementID = value;
                break;
            case MintegralInterstitialPlacementID:
                AdKeys.mintegralInterstitialPlacementID = value;
                break;
            case MintegralNativePlacementID:
                AdKeys.mintegralNativePlacementID = value;
                break;
            case MintegralRewardedPlacementID:
                AdKeys.mintegralRewardedPlacementID = value;
                break;
            case MintegralVideoPlacementID:
                AdKeys.mintegralVideoPlacementID = value;
                break;
            case FacebookMRecBannerID:
                AdKeys.facebookMRecBannerID = value;
                break;
            case MopubMRecBannerID:
                AdKeys.mopubMRecBannerID = value;
                break;
            case AdColonyStaticInterstitialZoneID:
                AdKeys.adColonyStaticInterstitialZoneID = value;
                break;
            case AdmobStaticInterstitialAdUnitID:
                AdKeys.admobStaticInterstitialAdUnitID = value;
                break;
            case UnityStaticInterstitialPlacement:
                AdKeys.unityStaticInterstitialPlacement = value;
                break;
            case HuaweiBannerAdID:
                AdKeys.huaweiBannerAdID = value;
                break;
            case HuaweiInterstitialAdID:
                AdKeys.huaweiInterstitialAdID = value;
                break;
            case HuaweiRewardedAdID:
                AdKeys.huaweiRewardedAdID = value;
                break;
            case PangleAPPID:
                AdKeys.pangleAPPID = value;
                break;
            case PangleInterstitial:
                AdKeys.pangleInterstitial = value;
                break;
            case PangleRewarded:
                AdKeys.pangleRewarded = value;
                break;
            case PangleBanner:
                AdKeys.pangleBanner = value;
                break;
            case PangleMrecBannerID:
                AdKeys.pangleMrecBannerID = value;
                break;
        }
    }

    /**
     * Uses request state 2, which the check in requestMediation lets through even when the stored
     * stats fail validation. The first fetch of a session therefore always goes out.
     */
    private void requestInitialMediation() {
        requestMediation(2);
    }

    /**
     * Treats a response as usable only if its "message" contains "completed", in any letter case,
     * and its "placeholders" array is non-empty. For example, {"message":"Sync
     * Completed","placeholders":[{}]} gives true, while the same message with "placeholders":[]
     * gives false. A missing key or malformed JSON makes org.json throw JSONException, which is
     * caught here and also yields false, as does a null response.
     */
    private boolean isCompletedResponse(String response) {
        if (response != null) {
            try {
                JSONObject responseJson = new JSONObject(response);
                String message = responseJson.getString("message");
                if (message.toLowerCase().contains("completed")) {
                    JSONArray placeholderArray = responseJson.getJSONArray("placeholders");
                    return placeholderArray != null && placeholderArray.length() > 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Starts a fetch with the current stats. When the state is not 2 and the stats are not valid,
     * the method returns without starting the timer or the fetch, and no callback follows.
     */
    public void requestMediation(int requestState) {
        // The stats are read once and then both validated and passed to the fetcher, so the stats
        // that are sent are the ones that were checked.
        String stats = StatsHolder.getStats();
        CALogManager.Instance().SafeLog(CALogManager.LogType.INFO, MediationManager.class.getSimpleName(), DeviceUtils.getMethodName(), "Stats_array", stats);
        // state 2 always fetches, other states only when the stored stats are valid
        if ((StatsValidator.isValid(stats) || (requestState == 2))) {
            // The timer starts before the fetch call so that the elapsed time printed in
            // onServerResponse includes the whole request.
            syncTimer.start();
            // The activity comes from the DraviZa singleton, so this must run after that
            // singleton holds an activity. Results come back through the MediationCallback methods
            // of this class.
            MediationFetcher.getInstance().fetch(DraviZa.Instance().getActivity(), MediationManager.class.getSimpleName(), this, requestState, stats);
        }
    }

    /**
     * Passes the context and advertising id straight to the MediationFetcher singleton; this class
     * keeps neither value.
     */
    public void startFetcher(Context context, String gaid) {
        MediationFetcher.getInstance().start(context, gaid);
    }

    /**
     * Maps the parsed mediation detail onto DraviZa: flags, URLs, persisted IDs,
     * per-placeholder scene configs and then network keys. A null detail is a no-op. Fields that
     * are null in the detail leave the matching existing value unchanged, except logging and
     * isHideAds, which are always reassigned.
     */
    public void applyMediationDetail(AppMediationDetail appMediationDetail, DraviZa draviZa) {

        if (appMediationDetail != null) {
            // The log switch is set on every apply. A mode containing "test" in any case, such as
            // "TestMode", turns logging on, and a null or any other mode turns it off.
            if (appMediationDetail.mediationMode != null && appMediationDetail.mediationMode.toLowerCase().contains("test")) {
                draviZa.EnableLog(true);
            } else {
                draviZa.EnableLog(false);
            }
            // Only the exact string "1" sets ChildDirected to true. Any other non-null value sets
            // it to false, and null leaves the current setting in place.
            if (appMediationDetail.childDirected != null) {
                if (appMediationDetail.childDirected.equals("1")) {
                    draviZa.ChildDirected = true;
                } else {
                    draviZa.ChildDirected = false;
                }
            }
            // Only "1" turns auto mediation on. No value turns it off here, so it stays on once a
            // detail has enabled it.
            if (appMediationDetail.isRtb != null) {
                if (appMediationDetail.isRtb.equals("1")) {
                    draviZa.setAutoMediation(true);
                }
            }
            if (appMediationDetail.supportURL != null) {
                draviZa.supportEmail = appMediationDetail.supportURL;
            }
            if (appMediationDetail.gpMoreAppsURL != null) {
                draviZa.gpMoreAppsURL = appMediationDetail.gpMoreAppsURL;
            }
            if (appMediationDetail.gpRateUsURL != null) {
                draviZa.gpRateUsURL = appMediationDetail.gpRateUsURL;
            }
            // The app id, region and session token go to preferences rather than to DraviZa
            // fields, so later code reads them from PrefsStore. A null value leaves the stored
            // entry unchanged.
            if (appMediationDetail.appID != null) {
                PrefsStore.put("DraviZa_AppID", appMediationDetail.appID);
            }
            if (appMediationDetail.region != null) {
                PrefsStore.put("DraviZa_Region", appMediationDetail.region);
            }
            if (appMediationDetail.sessionToken != null) {
                PrefsStore.put("sessionToken", appMediationDetail.sessionToken);
            }
			
			// The match is case-sensitive: "priority_queue" selects Priority, while "Priority" or
			// null leave the current mechanism unchanged.
			if(appMediationDetail.adsQueueType != null && (appMediationDetail.adsQueueType.contains("priority"))){
                draviZa.setShowAdMechanism(DraviZaShowAdMechanism.Priority);
            }
            // A locally stored "draviza_hide_all_ads" value of 1 forces ads hidden, whatever the
            // server sends. Otherwise only an isHideAds of exactly "1" hides them, and any other
            // value, null included, shows them.
            int isOverrideHideAds = PrefsStore.getInt("draviza_hide_all_ads", 0);
            if (isOverrideHideAds == 1) {
                draviZa.isHideAds = true;
            } else {
                if (appMediationDetail.isHideAds != null && appMediationDetail.isHideAds.equals("1")) {
                    draviZa.isHideAds = true;
                } else {
                    draviZa.isHideAds = false;
                }
            }
            CALogManager.Instance().Log(CALogManager.LogType.INFO, MediationManager.class.getSimpleName(), DeviceUtils.getMethodName(), "isHideAds", "" + draviZa.isHideAds);

            List<AppMediationDetail.Sequences> sequencesArray = appMediationDetail.sequences;
            if (sequencesArray != null) {
                int arraySize = sequencesArray.size();
                // Replaces the whole scenes array, so scenes from an earlier apply are dropped.
                // The placeholder index map and the draviZaOnly sets are only added to and
                // never cleared here, so a second apply keeps earlier entries.
                draviZa.scenesArray = new SceneConfig[arraySize];
                for (int i = 0; i < arraySize; i++) {

                    // Each scene gets fresh config objects, so no setting carries over from an
                    // earlier apply. Native, banner and icon start disabled and are turned on only
                    // below, from their own detail entries.
                    AppMediationDetail.Sequences seqItems = appMediationDetail.sequences.get(i);
                    draviZa.scenesArray[i] = new SceneConfig();
                    draviZa.scenesArray[i].interactiveConfig = new InteractiveConfig();
                    draviZa.scenesArray[i].interstitialConfig = new InterstitialConfig();
                    draviZa.scenesArray[i].staticInterstitialConfig = new StaticInterstitialConfig();
                    draviZa.scenesArray[i].rewardedConfig = new RewardedConfig();
                    draviZa.scenesArray[i].nativeConfig = new NativeConfig();
                    draviZa.scenesArray[i].bannerConfig = new BannerConfig();
                    draviZa.scenesArray[i].iconConfig = new IconConfig();
                    draviZa.scenesArray[i].appOpenConfig = new AppOpenConfig();
                    draviZa.scenesArray[i].nativeConfig.enabled = false;
                    draviZa.scenesArray[i].bannerConfig.enabled = false;
                    draviZa.scenesArray[i].iconConfig.enabled = false;
                    // The interstitial, static interstitial and interactive skip-first flags need
                    // exactly "1". The rewarded flag uses contains, so a value such as "10" sets
                    // rewarded skipFirst to true but would leave the others false.
                    if (seqItems.isFirstSkip != null && seqItems.isFirstSkip.equals("1")) {
                        draviZa.scenesArray[i].interstitialConfig.skipFirst = true;
                    } else {
                        draviZa.scenesArray[i].interstitialConfig.skipFirst = false;
                    }

                    if (seqItems.isFirstSkipStaticInterstitial != null && seqItems.isFirstSkipStaticInterstitial.equals("1")) {
                        draviZa.scenesArray[i].staticInterstitialConfig.skipFirst = true;
                    } else {
                        draviZa.scenesArray[i].staticInterstitialConfig.skipFirst = false;
                    }

                    if (seqItems.isFirstSkipRewardedVideo != null && seqItems.isFirstSkipRewardedVideo.contains("1")) {
                        draviZa.scenesArray[i].rewardedConfig.skipFirst = true;
                    } else {
                        draviZa.scenesArray[i].rewardedConfig.skipFirst = false;
                    }

                    if (seqItems.isFirstSkipInteractive != null && seqItems.isFirstSkipInteractive.equals("1")) {
                        draviZa.scenesArray[i].interactiveConfig.skipFirst = true;
                    } else {
                        draviZa.scenesArray[i].interactiveConfig.skipFirst = false;
                    }

                    // contentEquals needs the whole string to be "1". The resulting flag is passed
                    // through setStaticInterstitial rather than written to a field.
                    boolean isStaticInterstitial = (seqItems.isStaticInterstitial != null && seqItems.isStaticInterstitial.contentEquals("1"));
                    draviZa.scenesArray[i].setStaticInterstitial(isStaticInterstitial);

                    // Interstitial and static interstitial both take their failover network from
                    // failOverAdID, each mapped through its own enum. The same number can
                    // therefore name different networks in the two configs.
                    draviZa.scenesArray[i].interstitialConfig.failOverNetwork = InterstitialNetwork.fromInteger(CAUtils.convertStringToInt(seqItems.failOverAdID));
                    draviZa.scenesArray[i].staticInterstitialConfig.failOverNetwork = StaticInterstitialNetwork.fromInteger(CAUtils.convertStringToInt(seqItems.failOverAdID));
                    draviZa.scenesArray[i].rewardedConfig.failOverNetwork = RewardedNetwork.fromInteger(CAUtils.convertStringToInt(seqItems.failOverAdIDRewardedVideo));
                    draviZa.scenesArray[i].interactiveConfig.failOverNetwork = InteractiveNetwork.fromInteger(CAUtils.convertStringToInt(seqItems.failOverAdIDInteractive));
                    draviZa.scenesArray[i].bannerConfig.failOverNetwork = BannerNetwork.fromInteger(CAUtils.convertStringToInt(seqItems.failOverAdIDBanner));
                    draviZa.scenesArray[i].nativeConfig.failOverNetwork = AdNetworkNameNative.fromInteger(CAUtils.convertStringToInt(seqItems.failOverAdIDNative));
                    // The placeholder index map is keyed by name. If two sequences give the same
                    // seqTitleID, the later index i replaces the earlier one, although both scenes
                    // stay in scenesArray.
                    PlaceholderName placeholderName = PlaceholderName.fromInteger(CAUtils.convertStringToInt(seqItems.seqTitleID));
                    draviZa.scenesArray[i].placeholderName = placeholderName;
                    draviZa.getPlaceholderDataSet().placeholderIndices.put(placeholderName, i);

                    // Records the Default placeholder's scene index separately. With several
                    // Default sequences, the last one wins.
                    if(placeholderName == PlaceholderName.Default ){
                        draviZa.getPlaceholderDataSet().defaultPlaceholderIndex = i;
                    }

                    // A null detail list gives a zero-length array rather than null. The static
                    // interstitial, interstitial, app open, rewarded and interactive configs
                    // therefore always end up with a non-null networks array. For example, a list
                    // of two entries gives networks of length 2, in list order.
                    int staticInterstitialArrayLength = (seqItems.staticInterstitialAdsDetail != null) ? seqItems.staticInterstitialAdsDetail.size() : 0;
                    draviZa.scenesArray[i].staticInterstitialConfig.networks = new StaticInterstitialNetwork[staticInterstitialArrayLength];
                    for (int l = 0; l < staticInterstitialArrayLength; l++) {
                        int adId = CAUtils.convertStringToInt(seqItems.staticInterstitialAdsDetail.get(l).adID);
                        draviZa.scenesArray[i].staticInterstitialConfig.networks[l] = StaticInterstitialNetwork.fromInteger(adId);
                    }

                    // A placeholder goes into the draviZaOnly set only when its list has exactly
                    // one network and that network is the SDK's own. A list of two entries, even
                    // if both are that network, does not qualify.
                    if (draviZa.scenesArray[i].staticInterstitialConfig.networks.length == 1 && draviZa.scenesArray[i].staticInterstitialConfig.networks[0] == StaticInterstitialNetwork.CONSOLIADSSTATICINTERSTITIAL) {
                        draviZa.getPlaceholderDataSet().draviZaOnlyStaticInterstitial.add(placeholderName);
                    }


                    int interstitialArrayLength = (seqItems.interstitialAdsDetail != null) ? seqItems.interstitialAdsDetail.size() : 0;
                    draviZa.scenesArray[i].interstitialConfig.networks = new InterstitialNetwork[interstitialArrayLength];
                    for (int j = 0; j < interstitialArrayLength; j++) {
                        int adId = CAUtils.convertStringToInt(seqItems.interstitialAdsDetail.get(j).adID);
                        draviZa.scenesArray[i].interstitialConfig.networks[j] = InterstitialNetwork.fromInteger(adId);
                    }

                    // Same single-entry rule as for static interstitials. An empty interstitial
                    // list adds nothing, because its length is 0.
                    if (draviZa.scenesArray[i].interstitialConfig.networks.length == 1 && draviZa.scenesArray[i].interstitialConfig.networks[0] == InterstitialNetwork.DRAVIZA) {
                        draviZa.getPlaceholderDataSet().draviZaOnlyInterstitial.add(placeholderName);
                    }
					// App open networks are read in list order, but this method adds no
					// draviZaOnly entry for app open.
					int appOpenArrayLength = (seqItems.appOpenAdsDetail != null) ? seqItems.appOpenAdsDetail.size() : 0;
                    draviZa.scenesArray[i].appOpenConfig.networks = new AppOpenNetwork[appOpenArrayLength];
                    for (int s = 0; s < appOpenArrayLength; s++) {
                        int adId = CAUtils.convertStringToInt(seqItems.appOpenAdsDetail.get(s).adID);
                        draviZa.scenesArray[i].appOpenConfig.networks[s] = AppOpenNetwork.fromInteger(adId);
                    }


                    int rewardedArrayLength = (seqItems.rewardedVideoAdsDetail != null) ? seqItems.rewardedVideoAdsDetail.size() : 0;
                    draviZa.scenesArray[i].rewardedConfig.networks = new RewardedNetwork[rewardedArrayLength];
                    for (int j = 0; j < rewardedArrayLength; j++) {
                        int adId = CAUtils.convertStringToInt(seqItems.rewardedVideoAdsDetail.get(j).adID);
                        draviZa.scenesArray[i].rewardedConfig.networks[j] = RewardedNetwork.fromInteger(adId);
                    }

                    // Rewarded follows the single-network rule: a rewarded list whose only entry
                    // maps to CONSOLIADSREWARDEDVIDEO marks this placeholder as
                    // draviZaOnlyRewarded.
                    if (draviZa.scenesArray[i].rewardedConfig.networks != null && draviZa.scenesArray[i].rewardedConfig.networks.length == 1 && draviZa.scenesArray[i].rewardedConfig.networks[0] == RewardedNetwork.CONSOLIADSREWARDEDVIDEO) {
                        draviZa.getPlaceholderDataSet().draviZaOnlyRewarded.add(placeholderName);
                    }

					// Interactive networks are read in list order, but no draviZaOnly set is
					// updated for interactive.
					int interactiveArrayLength = (seqItems.interactiveAdsDetail != null) ? seqItems.interactiveAdsDetail.size() : 0;
                    draviZa.scenesArray[i].interactiveConfig.networks = new InteractiveNetwork[interactiveArrayLength];
                    for (int j = 0; j < interactiveArrayLength; j++) {
                        int adId = CAUtils.convertStringToInt(seqItems.interactiveAdsDetail.get(j).adID);
                        draviZa.scenesArray[i].interactiveConfig.networks[j] = InteractiveNetwork.fromInteger(adId);
                    }
					
                    // Native settings are written only when the native list is present. Otherwise
                    // networks keep the NativeConfig default, width and height are not set, and
                    // enabled stays false from the reset above.
                    List<AppMediationDetail.NativeAdsDetails> nativeArray = seqItems.nativeAdsDetail;
                    if (nativeArray != null) {
                        int nativeArrayLength = nativeArray.size();
                        draviZa.scenesArray[i].nativeConfig.networks = new AdNetworkNameNative[nativeArrayLength];

                        for (int j = 0; j < nativeArrayLength; j++) {
                            int adId = CAUtils.convertStringToInt(seqItems.nativeAdsDetail.get(j).adID);
                            draviZa.scenesArray[i].nativeConfig.networks[j] = AdNetworkNameNative.fromInteger(adId);
                        }
                        draviZa.scenesArray[i].nativeConfig.width = CAUtils.getIntFromString(seqItems.nativeWidth);
                        draviZa.scenesArray[i].nativeConfig.height = CAUtils.getIntFromString(seqItems.nativeHeight);
                        draviZa.scenesArray[i].nativeConfig.enabled = seqItems.nativeEnabled;
                    }

                    // The null check guards the case where no native list was sent and networks
                    // were never assigned above.
                    if (draviZa.scenesArray[i].nativeConfig.networks != null && draviZa.scenesArray[i].nativeConfig.networks.length == 1 && draviZa.scenesArray[i].nativeConfig.networks[0] == AdNetworkNameNative.CONSOLIADSNATIVE) {
                        draviZa.getPlaceholderDataSet().draviZaOnlyNative.add(placeholderName);
                    }

                    // Icons come as a single entry rather than a list. Network, size and enabled
                    // are set only when that entry is present, and otherwise the icon stays
                    // disabled.
                    AppMediationDetail.IconAdsDetails iconAds = seqItems.iconAdsDetail;
                    if (iconAds != null) {
                        int adId = CAUtils.convertStringToInt(iconAds.adID);
                        int size = CAUtils.convertStringToInt(seqItems.iconAdsDetail.size);
                        draviZa.scenesArray[i].iconConfig.network = IconNetwork.fromInteger(adId);
                        draviZa.scenesArray[i].iconConfig.size = IconSize.fromInteger(size);
                        draviZa.scenesArray[i].iconConfig.enabled = seqItems.iconAdsDetail.enabled;
                    }

                    // The icon placeholder is recorded whenever the icon network matches, even if
                    // the icon entry is disabled.
                    if (draviZa.scenesArray[i].iconConfig != null && IconNetwork.CONSOLIADSICONAD == draviZa.scenesArray[i].iconConfig.network) {
                        draviZa.getPlaceholderDataSet().draviZaIcon.add(placeholderName);
                    }

                    // As with native ads, banner networks, size, position and enabled are written
                    // only when the banner list is present. Otherwise the banner keeps its reset
                    // state with enabled false.
                    List<AppMediationDetail.BannerAdsDetails> bannerArray = seqItems.bannerAdsDetail;
                    if (bannerArray != null) {
                        int bannerArrayLength = bannerArray.size();
                        draviZa.scenesArray[i].bannerConfig.networks = new BannerNetwork[bannerArrayLength];

                        for (int j = 0; j < bannerArrayLength; j++) {
                            int adId = CAUtils.convertStringToInt(seqItems.bannerAdsDetail.get(j).adID);
                            draviZa.scenesArray[i].bannerConfig.networks[j] = BannerNetwork.fromInteger(adId);
                        }
                        int bannerSize = CAUtils.convertStringToInt(seqItems.bannerSize);
                        draviZa.scenesArray[i].bannerConfig.size = BannerSize.fromInteger(bannerSize);
                        draviZa.scenesArray[i].bannerConfig.position = BannerPosition.fromInteger(CAUtils.convertStringToInt(seqItems.bannerPosition));

                        draviZa.scenesArray[i].bannerConfig.enabled = seqItems.bannerEnabled;
                    }

                    // The single-network rule is applied to banners only after the null check,
                    // since networks stay unassigned when no banner list was sent.
                    if (draviZa.scenesArray[i].bannerConfig.networks != null && draviZa.scenesArray[i].bannerConfig.networks.length == 1 && draviZa.scenesArray[i].bannerConfig.networks[0] == BannerNetwork.CONSOLIADSBANNER) {
                        draviZa.getPlaceholderDataSet().draviZaOnlyBanner.add(placeholderName);
                    }
                }
            }

            // Runs after the scenes are built. Each entry's type and OS strings are converted to
            // enums and passed to applyAdKey, which keeps only the entries for this device's
            // platform.
            if (appMediationDetail.adIDsDetail != null) {
                for (int i = 0; i < appMediationDetail.adIDsDetail.size(); i++) {
                    AppMediationDetail.ADIDS adIdItem = appMediationDetail.adIDsDetail.get(i);
                    int adValueInt = CAUtils.convertStringToInt(adIdItem.adValueType);
                    AdValueType type = AdValueType.fromInteger(adValueInt);
                    Platform platform = Platform.fromInteger(CAUtils.convertStringToInt(adIdItem.OS));
                    applyAdKey(type, platform, adIdItem.adValue, draviZa);
                }
            }
        }

    }

    /**
     * A failed sync is logged at info level. The error message is then logged only when no cached
     * configuration was loaded in this session.
     */
    @Override
    public void onSyncError(String message) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, MediationManager.class.getSimpleName(), DeviceUtils.getMethodName(), "onSyncUserDeviceError :  ", message);
        logMediationError();
    }

    @Override
    public void onStatusResponse(String message, String stats) {
        handleSessionResponse(message, stats);
    }

    /**
     * Handles the fetch result: it stops the timer, then either saves and possibly applies the
     * response, or reports an error.
     */
    @Override
    public void onServerResponse(String response, String stats) {
        syncTimer.stop();
        CALogManager.printWarningMessage("Sync in time : " + syncTimer.getElapsedTime());
        if (isCompletedResponse(response)) {
            // The raw response and the stats sent with it are saved only for a completed response.
            // The next loadCachedMediation will then load this JSON.
            PrefsStore.put("appJson", response);
            StatsHolder.setStats(stats);
            // When the cached configuration was already queued in this session, the fresh response
            // is only saved for the next start, so one session never loads two configurations.
            if (!loadedFromPrefs) {
                CALogManager.Instance().SafeLog(CALogManager.LogType.DEV, MediationManager.class.getSimpleName(), DeviceUtils.getMethodName(), "Loading mediation from server, json:  ", "" + response);
                loadMediation(response);
            }
        } else {
            CALogManager.Instance().SafeLog(CALogManager.LogType.INFO, MediationManager.class.getSimpleName(), DeviceUtils.getMethodName(), "Invalid server response: ", response);
            logMediationError();
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Wraps the JSON in a MediationRequest, with this manager as its callback, and adds it to the
     * RequestQueue singleton. The method returns once the request is queued.
     */
    public void loadMediation(String json) {
        MediationRequest mediationRequest = new MediationRequest(json);
        mediationRequest.setCallback(this);
        RequestQueue.getInstance().add(mediationRequest);
    }

    /**
     * Updates stats and the session token from a status reply. The stats are set before the token
     * is read, so a reply without a "sessionToken" key still saves the stats, and the resulting
     * JSONException is caught. An empty token is not stored, which keeps the previous one.
     */
    public void handleSessionResponse(String response, String stats) {
        if (response != null) {
            try {
                JSONObject responseJson = new JSONObject(response);
                String msg = responseJson.getString("message");
                if (msg != null && msg.toLowerCase().contains("completed")) {
                    StatsHolder.setStats(stats);
                }
                String token = responseJson.getString("sessionToken");
                if (token != null && !token.equals("")) {
                    PrefsStore.put("sessionToken", token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A stored configuration is loaded only when one exists and SdkFlags.cacheDisabled is false.
     * The initial fetch is requested in every case, so each start also asks the server for a newer
     * configuration.
     */
    public void loadCachedMediation() {
        String saved_json = PrefsStore.getString("appJson", "");
        if (!TextUtils.isEmpty(saved_json) && !SdkFlags.cacheDisabled) {
            // The flag is set before the request is queued, so a server response that arrives
            // later in the session is only saved, not applied.
            loadedFromPrefs = true;
            CALogManager.Instance().SafeLog(CALogManager.LogType.DEV, MediationManager.class.getSimpleName(), DeviceUtils.getMethodName(), "Loading mediation from prefs, json:  ", "" + saved_json);
            loadMediation(saved_json);
        }
        requestInitialMediation();
    }

    /**
     * The error is logged only when no cached configuration was loaded. With a cached one in use,
     * a bad server response is not reported as an error.
     */
    public void logMediationError() {
        if (!loadedFromPrefs) {
            CALogManager.Instance().Log(CALogManager.LogType.ERROR, MediationManager.class.getSimpleName(), DeviceUtils.getMethodName(), "Mediation response error", "unable to show ads in this session due to invalid response");
        }
    }

    /**
     * The message is sent to the main-looper Handler, so its handling in MainThreadHandler runs on
     * the main thread, whichever thread calls this method.
     */
    @Override
    public void publishToUiThread(Message msg) {
        if (null != mainHandler) {
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Handler bound to the looper it is given. Here that is always the main looper, from the field
     * initializer.
     */
    private class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what value 2 is acted on, by calling DraviZa.onPostFetchMediation on the main
            // thread. Any other value falls through the switch and is ignored.
            switch (msg.what) {
                case 2:
                    DraviZa.Instance().onPostFetchMediation();
                    break;
            }
        }
    }


}
