// Stand-in for the modified Facebook Android SDK 3.x: finds the SDK's resources by name in the app's package,
// since the SDK is built into the app. The picker fragment hands it its context when it is attached.
package com.facebook;

import android.content.Context;

public final class ResUtil {
    private static Context context = null;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
