// Stand-in for the Facebook Android SDK 3.x.
package com.facebook;

public enum SessionDefaultAudience {
    /**
     * The SDK also has NONE, ONLY_ME and EVERYONE; this stub has only FRIENDS.
     */
    FRIENDS;

    // FacebookManager reads this before any other class of the SDK, so its own https calls reach the
    // in-memory Graph from the first one on.
    static {
        InMemoryGraph.installUrlHandler();
    }
}
