package com.draviza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.draviza.ca_analytics.debug.Debug;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.SdkFlags;
import com.draviza.mediation.draviza.CAManager;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.helper.PrefsStore;
import com.draviza.mediation.models.AdKeys;
import com.draviza.mediation.sync.MediationFetcher;
import com.draviza.mediation.sync.MediationManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Each test starts from fresh SDK singletons, with the stand-in hosts of SHEEDA.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest
{
    protected static final String SETUP = "stubs/mediation-setup.json";
    protected Activity activity;
    private HttpServer server;

    @Before
    public void freshSdk() throws Exception
    {
        for (Class<?> singleton : new Class<?>[] {DraviZa.class, MediationManager.class, MediationFetcher.class, CAManager.class, AdEventDispatcher.class, CALogManager.class})
        {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AdKeys.dravizaAppKey = null;
        SdkFlags.cacheDisabled = false;
        Debug.releaseType = Debug.ReleaseType.SHEEDA;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsStore.init(activity);
    }

    @After
    public void stopServer()
    {
        if (server != null)
            server.stop(0);
    }

    protected void startServer(String setupFile) throws Exception
    {
        server = StandInServer.start(setupFile);
    }

    /** Runs the main looper, where Volley and the SDK deliver, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
