/*
 * Offers a static exception hook that discards every throwable passed in.
 */
package com.jaltanex.anveshijain.utils;

public class LogUtils
{

    // Intentionally does nothing.
    public static void logException(Throwable throwable)
    {
    }
}
