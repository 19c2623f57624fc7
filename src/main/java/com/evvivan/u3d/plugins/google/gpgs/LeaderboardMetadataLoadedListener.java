/*
 * Converts loaded leaderboard metadata into one text message for Unity. Each leaderboard has four
 * fields (id, encoded name, icon URI, score order) joined by "|||", and records are separated by
 * "^^^\n". A nonzero status is reported as an error with the status as text, and the buffer is
 * closed on both paths.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;

class LeaderboardMetadataLoadedListener implements OnLeaderboardMetadataLoadedListener {
    final GooglePlayGamesController controller;

    LeaderboardMetadataLoadedListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onLeaderboardMetadataLoaded(int i, LeaderboardBuffer leaderboardBuffer) {
        if (i != 0) {
            GooglePlayGamesController.getUnityCallback().reportLeaderboardError(String.valueOf(i));
            if (leaderboardBuffer != null) {
                leaderboardBuffer.close();
            }
        } else if (leaderboardBuffer != null) {
            String result = "";
            for (int index = 0; index < leaderboardBuffer.getCount(); index++) {
                Leaderboard leaderboard = leaderboardBuffer.get(index);
                if (leaderboard != null) {
                    String displayName = GpgsUtil.encode(leaderboard.getDisplayName());
                    // A missing icon becomes an empty string. That empty string is left unencoded,
                    // so only non-empty URIs go through the encoder.
                    String iconUri = leaderboard.getIconImageUri() != null ? leaderboard
                            .getIconImageUri().toString() : "";
                    if (!GpgsUtil.isEmpty(iconUri)) {
                        iconUri = GpgsUtil.encode(iconUri);
                    }
                    result += leaderboard.getLeaderboardId() + "|||";
                    result += displayName + "|||";
                    result += iconUri + "|||";
                    result += leaderboard.getScoreOrder();
                    // The separator is skipped after the last index. For example, 2 leaderboards
                    // get one separator, after index 0.
                    if (index < leaderboardBuffer.getCount() - 1) {
                        result += "^^^\n";
                    }
                }
            }
            // The buffer is closed only after every record has been read from it.
            leaderboardBuffer.close();
            GooglePlayGamesController.getUnityCallback().notifyLeaderboardsLoaded(result);
        }
    }
}
