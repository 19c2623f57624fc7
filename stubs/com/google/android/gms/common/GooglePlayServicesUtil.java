// Stand-in for Google Play services (not served on any registry here): the stand-in is always present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; the real check reports a missing or outdated Play services.
        return ConnectionResult.SUCCESS;
    }
}
