/*
 * Callbacks for the mediation flow: ad events by network and format, fetch failures, and replies
 * to status or setup requests.
 */
package com.draviza.mediation.sync;

import com.draviza.mediation.constants.AdFormat;

public interface MediationCallback
{
    void onAdEvent(String mediationName, AdFormat format, int event);

    void onSyncError(String message);

    void onStatusResponse(String message, String stats);

    void onServerResponse(String response, String stats);
}
