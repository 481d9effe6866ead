/*
 * App open ad settings of one scene: the networks listed for it.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.AppOpenNetwork;

public class AppOpenConfig
{
    public AppOpenNetwork[] networks;
}
