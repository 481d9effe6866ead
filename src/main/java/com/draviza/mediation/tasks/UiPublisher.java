/*
 * Lets background work hand an Android Message to the main thread.
 */
package com.draviza.mediation.tasks;

import android.os.Message;

public interface UiPublisher
{
    void publishToUiThread(Message msg);
}
