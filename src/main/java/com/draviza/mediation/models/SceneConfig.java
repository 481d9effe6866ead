package com.draviza.mediation.models;

import com.draviza.mediation.constants.PlaceholderName;

/**
 * One scene of the setup: the placeholder it serves and its config for each ad format.
 */
public class SceneConfig
{
    /**
     * The placeholder this scene requests and shows ads for.
     */
    public PlaceholderName placeholderName;
    public boolean isStaticInterstitial;
    public InterstitialConfig interstitialConfig;
    /**
     * Must be non-null with a networks array: onPostFetchMediation reads it for every scene.
     */
    public StaticInterstitialConfig staticInterstitialConfig;
    public RewardedConfig rewardedConfig;
    public InteractiveConfig interactiveConfig;
    public AppOpenConfig appOpenConfig;
    public NativeConfig nativeConfig;
    public BannerConfig bannerConfig;
    public IconConfig iconConfig;

    public void setStaticInterstitial(boolean isStaticInterstitial)
    {
        this.isStaticInterstitial = isStaticInterstitial;
    }
}
