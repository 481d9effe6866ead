package com.draviza.mediation.listeners;

import com.draviza.mediation.constants.AdFormat;

/**
 * What the app implements to hear of its ads; event is one of the ids below.
 */
public interface AdEventListener
{
    /**
     * Ids start at 1; ExampleActivity's EVENTS keeps slot 0 blank to match.
     */
    int AD_LOADED = 1;
    int AD_LOAD_FAILED = 2;
    int AD_SHOWN = 3;

    void onAdEvent(String mediationName, AdFormat format, int event);
}
