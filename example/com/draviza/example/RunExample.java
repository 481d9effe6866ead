package com.draviza.example;

import com.draviza.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Plays the host for the example app: Robolectric is Android and the server stand-in runs
 * in-process. Only the README's example command runs it; it ends once the ad is shown, or fails
 * after ten seconds.
 */
public class RunExample extends StandInTest
{
    @Test
    public void run() throws Exception
    {
        // The server must be up before setup() runs onCreate, which fetches at once.
        startServer(SETUP);
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Polls until the first AD_SHOWN sets the flag.
        waitFor(() -> app.adShown);
    }
}
