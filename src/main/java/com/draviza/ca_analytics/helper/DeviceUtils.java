/*
 * Lazily created singleton that reads the screen height and width in pixels, the device model and
 * the OS release into a Hashtable.
 */
package com.draviza.ca_analytics.helper;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Hashtable;

public class DeviceUtils
{
    private static DeviceUtils instance;

    public static DeviceUtils getInstance()
    {
        if (instance == null)
            instance = new DeviceUtils();
        return instance;
    }

    /**
     * "height" and "width" stay Integers: StringRequest writes those two keys as raw JSON numbers.
     */
    public Hashtable<String, Object> getDeviceInfo(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Hashtable throws NullPointerException on a null value, so every value put here must be
        // non-null.
        Hashtable<String, Object> info = new Hashtable<String, Object>();
        // Stored as Integers, not strings, so they stay numbers in the request body.
        info.put("height", metrics.heightPixels);
        info.put("width", metrics.widthPixels);
        info.put("deviceModel", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        return info;
    }
}
