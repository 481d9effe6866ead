/*
 * Lazily created singleton holding at most one AdEventListener. A later setListener replaces the
 * previous listener, and null clears it.
 */
package com.draviza.mediation.events;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.listeners.AdEventListener;

/**
 * Hands ad events to the listener the app set; without one they are dropped.
 */
public class AdEventDispatcher
{
    private static AdEventDispatcher instance;
    private AdEventListener listener;

    public static AdEventDispatcher getInstance()
    {
        if (instance == null)
            instance = new AdEventDispatcher();
        return instance;
    }

    public void setListener(AdEventListener listener)
    {
        this.listener = listener;
    }

    public void dispatch(String mediationName, AdFormat format, int event)
    {
        // The listener is called synchronously, on the thread that dispatched.
        if (listener != null)
            listener.onAdEvent(mediationName, format, event);
    }
}
