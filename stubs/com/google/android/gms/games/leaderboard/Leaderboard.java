// Stand-in for Google Play game services (not served on any registry here): a leaderboard's metadata.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public class Leaderboard {
    public static final int SCORE_ORDER_LARGER_IS_BETTER = 1;

    private final String leaderboardId;

    public Leaderboard(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getDisplayName() {
        return leaderboardId;
    }

    /**
     * Always null here; the real class gives the leaderboard's icon.
     */
    public Uri getIconImageUri() {
        return null;
    }

    public int getScoreOrder() {
        return SCORE_ORDER_LARGER_IS_BETTER;
    }
}
