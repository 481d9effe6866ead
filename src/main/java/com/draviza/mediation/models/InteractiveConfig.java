/*
 * Interactive ad settings of one scene: skip-first flag, fail-over network, listed networks.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.InteractiveNetwork;

public class InteractiveConfig
{
    public boolean skipFirst;
    public InteractiveNetwork failOverNetwork;
    public InteractiveNetwork[] networks;
}
