package com.draviza.mediation.helper;

public class DeviceUtils
{
    /**
     * The name of the method that calls this one, for log lines.
     */
    public static String getMethodName()
    {
        // A call added between the caller and this method shifts the frame and the name returned.
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }
}
