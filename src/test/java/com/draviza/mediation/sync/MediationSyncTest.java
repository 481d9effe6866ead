/*
 * Covers the sync path. initialize fetches the setup with state 2, saves the reply under "appJson"
 * and applies it. Fetch errors apply nothing. A setup already stored is applied ahead of the fresh
 * one unless SdkFlags.cacheDisabled is set, and the fresh one is kept for later. A status sync
 * with state 1 is sent only with valid stats. Results are read from DraviZa state, PrefsStore and
 * the log lines that ShadowLog captures.
 */
package com.draviza.mediation.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviza.StandInTest;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.StatsHolder;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.SdkFlags;
import com.draviza.mediation.helper.PrefsStore;
import com.draviza.mediation.models.AdKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MediationSyncTest extends StandInTest
{
    /**
     * A minimal stored setup with one placeholder and isHideAds set to "1". Applying it shows up
     * as one scene with ads hidden, unlike the file's three scenes with ads shown.
     */
    private static final String STORED = "{\"message\":\"completed\",\"isHideAds\":\"1\",\"placeholders\":[{\"seqTitleID\":\"3\"}]}";

    private static boolean logged(String text)
    {
        // Searches only the log lines written under the DraviZa tag.
        return ShadowLog.getLogsForTag("DraviZa").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startFetchesStoresAndAppliesTheSetup() throws Exception
    {
        startServer(SETUP);
        startSdk();

        DraviZa draviZa = DraviZa.Instance();
        assertEquals(3, draviZa.scenesArray.length);
        assertEquals(Integer.valueOf(2), draviZa.getPlaceholderDataSet().placeholderIndices.get(PlaceholderName.Default));
        assertTrue(draviZa.getPlaceholderDataSet().draviZaOnlyStaticInterstitial.contains(PlaceholderName.Default));
        assertEquals("android-app-key", AdKeys.dravizaAppKey);
        assertFalse(draviZa.isHideAds);
        assertTrue(CALogManager.Instance().isEnabled);
        // The reply is saved as received, including the file's message text.
        assertTrue(PrefsStore.getString("appJson", "").contains("Mediation setup completed"));
        // The server's sessionToken was saved from the reply.
        assertFalse(PrefsStore.getString("sessionToken", "").isEmpty());
    }

    @Test
    public void fetchErrorsApplyNothing() throws Exception
    {
        // Set by hand because no setup will arrive to turn logging on, and the checks below read
        // the SDK's log lines.
        CALogManager.Instance().isEnabled = true;
        // No server is running yet, so this fetch fails and goes through onSyncError.
        DraviZa.Instance().initialize(activity, true);
        waitFor(() -> logged("onSyncUserDeviceError"));
        assertTrue(logged("Mediation response error"));

        // Replacing the message text makes the manager reject the reply, so nothing is saved or
        // applied.
        startServer("Mediation setup completed", "No setup found");
        MediationManager.getInstance().requestMediation(2);
        waitFor(() -> logged("Invalid server response"));
        // Draining makes sure no queued apply is still pending before the null checks.
        drain();
        assertNull(DraviZa.Instance().scenesArray);
        assertEquals("", PrefsStore.getString("appJson", ""));
    }

    @Test
    public void storedSetupIsAppliedAndTheFreshOneKeptForNextSession() throws Exception
    {
        startServer(SETUP);
        PrefsStore.put("appJson", STORED);
        DraviZa.Instance().initialize(activity, true);
        // Waits until the fresh reply has replaced STORED in prefs.
        waitFor(() -> PrefsStore.getString("appJson", "").contains("Mediation setup completed"));
        drain();

        // One scene and hidden ads show that the stored setup was applied, even though prefs now
        // hold the fresh one.
        assertEquals(1, DraviZa.Instance().scenesArray.length);
        assertTrue(DraviZa.Instance().isHideAds);
    }

    @Test
    public void cacheDisabledAppliesTheServersSetup() throws Exception
    {
        startServer(SETUP);
        PrefsStore.put("appJson", STORED);
        SdkFlags.cacheDisabled = true;
        DraviZa.Instance().initialize(activity, true);
        // appJson already holds STORED, so waiting on it would pass at once; the app key appears
        // only once the server's setup has been applied.
        waitFor(() -> AdKeys.dravizaAppKey != null);
        drain();

        // Three scenes show that the server's setup replaced the stored one.
        assertEquals(3, DraviZa.Instance().scenesArray.length);
    }

    @Test
    public void statusSyncRunsOnlyWithValidStats() throws Exception
    {
        startServer(SETUP);
        startSdk();
        // Blanking the token means a non-empty token later proves a fresh status reply arrived.
        PrefsStore.put("sessionToken", "");

        StatsHolder.setStats("[]");
        ShadowLog.clear();
        MediationManager.getInstance().requestMediation(1);
        // "[]" counts as invalid stats, so no request is made and nothing is logged under
        // ca_analytics.
        assertTrue("no request is made", ShadowLog.getLogsForTag("ca_analytics").isEmpty());

        StatsHolder.setStats("[{\"impressions\":1}]");
        MediationManager.getInstance().requestMediation(1);
        // Valid stats send the state 1 request, and its reply saves a new token.
        waitFor(() -> !PrefsStore.getString("sessionToken", "").isEmpty());
        // The stats are still held after the status reply.
        assertEquals("[{\"impressions\":1}]", StatsHolder.getStats());
    }
}
