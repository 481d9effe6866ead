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
import com.draviza.mediation.tasks.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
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
        // These singletons keep state between tests, so each static instance field is cleared to
        // make every test build them anew. Each listed class must declare a static field named
        // instance, or getDeclaredField throws.
        for (Class<?> singleton : new Class<?>[] {DraviZa.class, MediationManager.class, MediationFetcher.class, CAManager.class, AdEventDispatcher.class, CALogManager.class})
        {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Static settings also outlive a test and are reset here, since tests change them.
        AdKeys.dravizaAppKey = null;
        SdkFlags.cacheDisabled = false;
        Debug.releaseType = Debug.ReleaseType.SHEEDA;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialized only once the activity exists, because it takes the activity as its context.
        PrefsStore.init(activity);
    }

    @After
    public void stopServer()
    {
        // Stopping frees the port for the next test. Tests that never start a server leave this
        // null.
        if (server != null)
            server.stop(0);
    }

    protected void startServer(String setupFile) throws Exception
    {
        server = StandInServer.start(setupFile);
    }

    /** Serves the stand-in setup with one piece of it replaced. */
    protected void startServer(String replaced, String replacement) throws Exception
    {
        Path variant = Files.createTempFile("setup", ".json");
        // This is a plain text replace: every occurrence changes, and if the piece isn't in SETUP
        // the unchanged setup is served.
        Files.write(variant, new String(Files.readAllBytes(Paths.get(SETUP))).replace(replaced, replacement).getBytes());
        startServer(variant.toString());
    }

    /** Starts the SDK and waits until the fetched setup is stored, applied and its ads requested. */
    protected void startSdk() throws Exception
    {
        DraviZa.Instance().initialize(activity, true);
        // appJson is stored when the reply arrives, but applying it and requesting ads still run
        // later, so drain follows.
        waitFor(() -> !PrefsStore.getString("appJson", "").isEmpty());
        drain();
    }

    /** Waits until the SDK's background queue has run all it was given, then runs the main looper. */
    protected static void drain() throws Exception
    {
        AtomicBoolean done = new AtomicBoolean();
        // The queue runs tasks in order, so when this marker runs every earlier task has finished.
        RequestQueue.getInstance().add(() -> done.set(true));
        waitFor(done::get);
        // Delivers what those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley and the SDK deliver, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Gives up after 10 s. A condition that is already true passes without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // In the test, main-looper work runs only when idled; without this, replies never
            // arrive and the loop reaches the timeout.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
