/*
 * Gson fills these plain fields by matching JSON keys to field names, so a missing key leaves a
 * String null and a boolean false. The setup holds app-wide flags and links, a list of
 * per-placeholder sequences each with per-format ad lists, and a flat list of ad id entries.
 */
package com.draviza.mediation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mediation setup as the server sends it, read with Gson. Ids come as strings.
 */
public class AppMediationDetail
{
    public String mediationMode;
    public String childDirected;
    public String isRtb;
    public String supportURL;
    public String gpMoreAppsURL;
    public String gpRateUsURL;
    public String appID;
    public String region;
    public String sessionToken;
    public String adsQueueType;
    public String isHideAds;
    /**
     * The JSON key "placeholders" fills this field, so renaming the field does not change the key
     * Gson reads.
     */
    @SerializedName("placeholders")
    public List<Sequences> sequences;
    public List<ADIDS> adIDsDetail;

    public static class Sequences
    {
        public String seqTitleID;
        public String isFirstSkip;
        public String isFirstSkipStaticInterstitial;
        public String isFirstSkipRewardedVideo;
        public String isFirstSkipInteractive;
        public String isStaticInterstitial;
        public String failOverAdID;
        public String failOverAdIDRewardedVideo;
        public String failOverAdIDInteractive;
        public String failOverAdIDBanner;
        public String failOverAdIDNative;
        public List<AdsDetails> staticInterstitialAdsDetail;
        public List<AdsDetails> interstitialAdsDetail;
        public List<AdsDetails> appOpenAdsDetail;
        public List<AdsDetails> rewardedVideoAdsDetail;
        public List<AdsDetails> interactiveAdsDetail;
        public List<NativeAdsDetails> nativeAdsDetail;
        public String nativeWidth;
        public String nativeHeight;
        /**
         * Read as JSON booleans, unlike the flags above, which are kept as strings.
         */
        public boolean nativeEnabled;
        public IconAdsDetails iconAdsDetail;
        public List<BannerAdsDetails> bannerAdsDetail;
        public String bannerSize;
        public String bannerPosition;
        public boolean bannerEnabled;
    }

    /**
     * Shared base so every per-format list entry carries its adID; Gson builds the subclass named
     * in each list's declared type.
     */
    public static class AdsDetails
    {
        public String adID;
    }

    public static class NativeAdsDetails extends AdsDetails
    {
    }

    public static class BannerAdsDetails extends AdsDetails
    {
    }

    /**
     * Arrives as a single object rather than a list, with its own size and on or off flag.
     */
    public static class IconAdsDetails extends AdsDetails
    {
        public String size;
        public boolean enabled;
    }

    /**
     * One key entry; Gson matches these field names exactly, including the case of OS.
     */
    public static class ADIDS
    {
        public String adValueType;
        public String OS;
        public String adValue;
    }
}
