/*
 * Rewarded ad settings of one scene: skip-first flag, fail-over network, listed networks.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.RewardedNetwork;

public class RewardedConfig
{
    public boolean skipFirst;
    public RewardedNetwork failOverNetwork;
    public RewardedNetwork[] networks;
}
