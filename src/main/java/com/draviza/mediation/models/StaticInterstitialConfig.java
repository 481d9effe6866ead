/*
 * Static interstitial settings of one scene; DraviZa.onPostFetchMediation reads networks to decide
 * whether the in-house adapter requests for that scene.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.StaticInterstitialNetwork;

public class StaticInterstitialConfig
{
    public boolean skipFirst;
    public StaticInterstitialNetwork failOverNetwork;
    public StaticInterstitialNetwork[] networks;
}
