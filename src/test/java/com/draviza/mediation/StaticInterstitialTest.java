/*
 * Drives a static interstitial through the whole SDK and records each ad event from
 * AdEventDispatcher. The plugin class on the test classpath keeps the loaded placeholders in a set
 * and posts its callbacks to the main looper. Because of that, events show up only after the
 * looper is idled. The tests cover a single show, a missing Android key, hidden ads, and adapters
 * started before the plugin has finished starting.
 */
package com.draviza.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draviza.StandInTest;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.draviza.CAStaticInterstitial;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.listeners.AdEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class StaticInterstitialTest extends StandInTest
{
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void listen()
    {
        // JUnit runs the superclass @Before first, so this listener goes on the dispatcher created
        // after the singletons are reset.
        AdEventDispatcher.getInstance().setListener((mediationName, format, event) -> events.add(event));
    }

    private boolean show()
    {
        return DraviZa.Instance().showStaticInterstitial(PlaceholderName.Default, activity);
    }

    @Test
    public void loadedAdIsShownOnce() throws Exception
    {
        startServer(SETUP);
        startSdk();
        // startSdk drains both the queue and the looper, so the load event has already arrived.
        assertEquals(Collections.singletonList(AdEventListener.AD_LOADED), events);

        assertTrue(show());
        // Showing consumes the loaded ad, so a second show right away returns false.
        assertFalse(show());
        // AD_SHOWN is posted to the main looper, so it arrives only once waitFor idles it.
        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList(AdEventListener.AD_LOADED, AdEventListener.AD_SHOWN), events);
    }

    @Test
    public void withoutAnAndroidKeyTheLoadFails() throws Exception
    {
        // Changing OS from 1 to 2 leaves the setup without an Android app key, so the load reports
        // AD_LOAD_FAILED.
        startServer("\"OS\": \"1\"", "\"OS\": \"2\"");
        startSdk();
        assertEquals(Collections.singletonList(AdEventListener.AD_LOAD_FAILED), events);
        assertFalse(show());
    }

    @Test
    public void hiddenAdsAreNotShown() throws Exception
    {
        // With isHideAds set to 1, nothing is loaded or shown and no event fires.
        startServer("\"isHideAds\": \"0\"", "\"isHideAds\": \"1\"");
        startSdk();
        assertFalse(show());
        assertTrue(events.isEmpty());
    }

    @Test
    public void anAdapterStartedWhileThePluginStartsStillLoads()
    {
        // Both adapters initialize and request before the looper runs, so each request is made
        // while the plugin's onInitialized is still pending; each must still end in AD_LOADED.
        for (int i = 0; i < 2; i++)
        {
            CAStaticInterstitial adapter = new CAStaticInterstitial();
            adapter.networkName = AdNetworkName.CONSOLIADSSTATICINTERSTITIAL;
            adapter.adIDs.put("appID", "android-app-key");
            adapter.initialize(true, activity);
            adapter.requestAd(PlaceholderName.Default);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(AdEventListener.AD_LOADED, AdEventListener.AD_LOADED), events);
    }
}
