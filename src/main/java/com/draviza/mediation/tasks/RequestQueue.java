/*
 * Runs queued Runnables one at a time in the order they were added. Each task therefore sees the
 * effects of earlier ones, which is why the tests can append a marker task to wait for all prior
 * work.
 */
package com.draviza.mediation.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work in order, on one thread.
 */
public class RequestQueue
{
    private static RequestQueue instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized RequestQueue getInstance()
    {
        if (instance == null)
            instance = new RequestQueue();
        return instance;
    }

    public void add(Runnable request)
    {
        executor.execute(request);
    }
}
