/*
 * Icon ad settings of one scene: a single network, its size and an on or off flag.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.IconNetwork;
import com.draviza.mediation.constants.IconSize;

public class IconConfig
{
    public IconNetwork network;
    public IconSize size;
    public boolean enabled;
}
