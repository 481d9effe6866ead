/*
 * Native ad settings of one scene: fail-over and listed networks, width, height and an on or off
 * flag.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.AdNetworkNameNative;

public class NativeConfig
{
    public AdNetworkNameNative failOverNetwork;
    public AdNetworkNameNative[] networks;
    public int width;
    public int height;
    public boolean enabled;
}
