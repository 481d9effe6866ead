/*
 * Banner settings of one scene: listed networks, a fail-over network, size, position and whether
 * banners are on.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.BannerNetwork;
import com.draviza.mediation.constants.BannerPosition;
import com.draviza.mediation.constants.BannerSize;

public class BannerConfig
{
    public BannerNetwork failOverNetwork;
    public BannerNetwork[] networks;
    public BannerSize size;
    public BannerPosition position;
    public boolean enabled;
}
