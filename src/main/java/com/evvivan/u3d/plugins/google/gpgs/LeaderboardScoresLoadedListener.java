package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

class LeaderboardScoresLoadedListener implements OnLeaderboardScoresLoadedListener {
    final GooglePlayGamesController controller;

    LeaderboardScoresLoadedListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onLeaderboardScoresLoaded(int responseCode, LeaderboardBuffer leaderboardData,
                                          LeaderboardScoreBuffer scoreData) {
        // On error both buffers are closed and only the error is reported.
        if (responseCode != 0) {
            GooglePlayGamesController.getUnityCallback().reportTopScoresError(String.valueOf(responseCode));
            if (leaderboardData != null) {
                leaderboardData.close();
            }
            if (scoreData != null) {
                scoreData.close();
            }
        } else if (leaderboardData != null && scoreData != null) {
            String s = "";
            for (int i = 0; i < leaderboardData.getCount(); i++) {
                Leaderboard leaderboard = leaderboardData.get(i);
                if (leaderboard != null) {
                    String displayName = GpgsUtil.encode(leaderboard.getDisplayName());
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(leaderboard.getLeaderboardId())).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(displayName)).append("|||").toString();
                    // The icon uri goes out raw and unencoded here, unlike in the metadata
                    // listener, so a null uri shows as the text "null".
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(leaderboard.getIconImageUri())).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(leaderboard.getScoreOrder())).toString();
                    if (i < leaderboardData.getCount() - 1) {
                        s = new StringBuilder(String.valueOf(s)).append("^^^\n").toString();
                    }
                }
            }
            leaderboardData.close();
            GooglePlayGamesController.getUnityCallback().notifyLeaderboardsLoaded(s);
            // The builder is reset so score records do not follow the leaderboard text.
            s = "";
            for (int j = 0; j < scoreData.getCount(); j++) {
                LeaderboardScore score = scoreData.get(j);
                if (score != null) {
                    String holderName = GpgsUtil.encode(score.getScoreHolderDisplayName());
                    String iconUri = "";
                    String hiResUri = "";
                    String playerId = "";
                    Player player = score.getScoreHolder();
                    if (!(player == null || player.getPlayerId() == null)) {
                        playerId = player.getPlayerId();
                    }
                    // The hi-res uri goes out only in encoded form, and stays empty when it is
                    // absent.
                    String encodedHiResUri = "";
                    if (score.getScoreHolderIconImageUri() != null) {
                        iconUri = score.getScoreHolderIconImageUri().toString();
                    }
                    if (score.getScoreHolderHiResImageUri() != null) {
                        hiResUri = score.getScoreHolderHiResImageUri().toString();
                    }
                    if (!(iconUri == null || iconUri.length() <= 0 || iconUri == null)) {
                        iconUri = GpgsUtil.encode(iconUri);
                    }
                    if (!(hiResUri == null || hiResUri.length() <= 0 || hiResUri == null)) {
                        encodedHiResUri = GpgsUtil.encode(hiResUri);
                    }
                    // Nine fields in a fixed order: player id, name, icon, hi-res icon, display
                    // rank, display score, rank, raw score, timestamp.
                    s = new StringBuilder(String.valueOf(s)).append(String.valueOf(playerId)).append(
                            "|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(String.valueOf(holderName)).append(
                            "|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(iconUri)).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(encodedHiResUri)).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(score.getDisplayRank())).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(score.getDisplayScore())).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(score.getRank())).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(score.getRawScore())).append("|||").toString();
                    s = new StringBuilder(String.valueOf(s)).append(
                            String.valueOf(score.getTimestampMillis())).toString();
                    if (j < scoreData.getCount() - 1) {
                        s = new StringBuilder(String.valueOf(s)).append("^^^\n").toString();
                    }
                }
            }
            // Closed only after every score has been read.
            scoreData.close();
            GooglePlayGamesController.getUnityCallback().notifyScoresLoaded(s);
        }
    }
}
