/*
 * Told whether the shared ad plugin started; CAManager passes the plugin's result.
 */
package com.draviza.mediation.listeners;

public interface AdNetworkInitializeListener
{
    void onAdNetworkInitialized(boolean value);
}
