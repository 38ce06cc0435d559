/*
 * Reads manifest meta-data through an application context that init stores, so init has to run
 * before getManifest.
 */
package com.mellerel.superutil;

import android.content.Context;
import android.content.pm.PackageManager;

public class SuperUtil {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static String getManifest(String name) {
        try {
            Object value = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name);
            // Any value type becomes text, so an integer 5 gives "5"; a missing key gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
