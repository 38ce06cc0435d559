/*
 * Static fields hold SDK-wide settings: the config builder writes most of them, init stores the
 * service text, and the network and UI code read them.
 */
package com.belnotra.sysdk.common.java;

import android.content.res.Resources;

public class SdkConstants {
    public static String APP_ID, CLIENT_KEY, KF_TEXT;
    public static int SCREEN_TYPE;
    public static boolean LOG_ENABLE;
    /**
     * Read only when the Retrofit service is first built, so it has to be set before the first
     * request.
     */
    public static String BASE_URL = "http://localhost:8080/";

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
