/*
 * Turns setup JSON into an AppMediationDetail with Gson and applies it to the DraviZa singleton.
 * Only after that does it post message 2 through the same manager. setCallback must be called
 * before run, because run uses the callback with no null check.
 */
package com.draviza.mediation.tasks;

import android.os.Message;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.models.AppMediationDetail;
import com.draviza.mediation.sync.MediationManager;
import com.google.gson.Gson;

/**
 * Parses a setup off the main thread, applies it, then tells the main thread with message 2.
 */
public class MediationRequest implements Runnable
{
    private final String json;
    private MediationManager callback;

    public MediationRequest(String json)
    {
        this.json = json;
    }

    public void setCallback(MediationManager callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Malformed JSON makes Gson throw here, so nothing is applied or published.
        AppMediationDetail detail = new Gson().fromJson(json, AppMediationDetail.class);
        callback.applyMediationDetail(detail, DraviZa.Instance());
        Message message = Message.obtain();
        message.what = 2;
        callback.publishToUiThread(message);
    }
}
