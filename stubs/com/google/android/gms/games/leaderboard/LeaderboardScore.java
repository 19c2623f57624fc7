// Stand-in for Google Play game services (not served on any registry here): one ranked score.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player holder;
    private final long rank;
    private final long rawScore;
    private final long timestampMillis;

    public LeaderboardScore(Player holder, long rank, long rawScore, long timestampMillis) {
        this.holder = holder;
        this.rank = rank;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    /**
     * Both image URIs are always null in this stub; the library gives the holder's image where one
     * exists.
     */
    public Uri getScoreHolderIconImageUri() {
        return null;
    }

    public Uri getScoreHolderHiResImageUri() {
        return null;
    }

    public long getRank() {
        return rank;
    }

    /**
     * Rank and score text are bare decimals here, without the library's display formatting.
     */
    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
