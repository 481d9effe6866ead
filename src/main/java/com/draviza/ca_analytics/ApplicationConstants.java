/*
 * A single shared constant naming the SDK version, 1.0.
 */
package com.draviza.ca_analytics;

public class ApplicationConstants
{
    public static final String sdkVersion = "1.0";
}
