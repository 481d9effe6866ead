/*
 * Interstitial settings of one scene: a skip-first flag, a fail-over network and the listed
 * networks.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.InterstitialNetwork;

public class InterstitialConfig
{
    public boolean skipFirst;
    public InterstitialNetwork failOverNetwork;
    public InterstitialNetwork[] networks;
}
