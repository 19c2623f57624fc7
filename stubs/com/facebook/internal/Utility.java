// Stand-in for the Facebook Android SDK 3.x.
package com.facebook.internal;

import java.util.Collection;

public final class Utility {
    public static <T> boolean isNullOrEmpty(Collection<T> c) {
        return c == null || c.isEmpty();
    }

    public static <T> boolean isSubset(Collection<T> subset, Collection<T> superset) {
        if (superset == null || superset.isEmpty()) {
            return subset == null || subset.isEmpty();
        }
        return subset == null || superset.containsAll(subset);
    }

    public static boolean stringsEqualOrEmpty(String a, String b) {
        boolean aEmpty = a == null || a.length() == 0;
        boolean bEmpty = b == null || b.length() == 0;
        return aEmpty && bEmpty || (!aEmpty && a.equals(b));
    }
}
