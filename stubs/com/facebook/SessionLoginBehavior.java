// Stand-in for the Facebook Android SDK 3.x.
package com.facebook;

public enum SessionLoginBehavior {
    /**
     * The SDK also has SSO_ONLY and SUPPRESS_SSO; this stub has only this value.
     */
    SSO_WITH_FALLBACK
}
