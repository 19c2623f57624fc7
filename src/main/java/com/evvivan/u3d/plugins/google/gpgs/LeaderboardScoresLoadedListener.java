/*
 * Handles a top-scores load that returns both leaderboard metadata and score entries. It sends
 * Unity two messages in turn, first the leaderboards and then the scores. Each message joins
 * fields with "|||" and records with "^^^\n". A nonzero response code is reported as one
 * top-scores error, and both buffers are closed unread.
 */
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
                    s += leaderboard.getLeaderboardId() + "|||";
                    s += displayName + "|||";
                    // The icon URI is appended by string conversion without encoding, so a null
                    // URI yields the text "null" in this slot.
                    s += leaderboard.getIconImageUri() + "|||";
                    s += leaderboard.getScoreOrder();
                    if (i < leaderboardData.getCount() - 1) {
                        s += "^^^\n";
                    }
                }
            }
            leaderboardData.close();
            // Leaderboards are sent to Unity before the score loop starts. Then s is reset and
            // reused for the score records.
            GooglePlayGamesController.getUnityCallback().notifyLeaderboardsLoaded(s);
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
                    // The encoded high-resolution URI is kept in its own variable and stays empty
                    // when the holder has no such image.
                    String encodedHiResUri = "";
                    if (score.getScoreHolderIconImageUri() != null) {
                        iconUri = score.getScoreHolderIconImageUri().toString();
                    }
                    if (score.getScoreHolderHiResImageUri() != null) {
                        hiResUri = score.getScoreHolderHiResImageUri().toString();
                    }
                    // Missing image URIs stay empty and unencoded. Only non-empty text passes
                    // through the encoder.
                    if (!GpgsUtil.isEmpty(iconUri)) {
                        iconUri = GpgsUtil.encode(iconUri);
                    }
                    if (!GpgsUtil.isEmpty(hiResUri)) {
                        encodedHiResUri = GpgsUtil.encode(hiResUri);
                    }
                    // Each score record has nine fields: player id, encoded holder name, icon URI,
                    // high-resolution URI, display rank, display score, numeric rank, raw score,
                    // timestamp.
                    s += playerId + "|||";
                    s += holderName + "|||";
                    s += iconUri + "|||";
                    s += encodedHiResUri + "|||";
                    s += score.getDisplayRank() + "|||";
                    s += score.getDisplayScore() + "|||";
                    s += score.getRank() + "|||";
                    s += score.getRawScore() + "|||";
                    s += score.getTimestampMillis();
                    // As with the leaderboards, the separator follows every index except the last.
                    if (j < scoreData.getCount() - 1) {
                        s += "^^^\n";
                    }
                }
            }
            // The score buffer is closed only after every record has been read, just before the
            // scores message is sent.
            scoreData.close();
            GooglePlayGamesController.getUnityCallback().notifyScoresLoaded(s);
        }
    }
}
