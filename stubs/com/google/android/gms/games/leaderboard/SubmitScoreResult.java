// Stand-in for Google Play game services (not served on any registry here): the outcome of a score submission.
package com.google.android.gms.games.leaderboard;

public class SubmitScoreResult {
    private final String leaderboardId;

    public SubmitScoreResult(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }
}
