/*
 * Reports a score submission result to Unity. It uses the leaderboard id from the result, or an
 * empty string when the result or its id is missing.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

class ScoreSubmittedListener implements OnScoreSubmittedListener {
    final GooglePlayGamesController controller;

    ScoreSubmittedListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onScoreSubmitted(int responseCode, SubmitScoreResult result) {
        String leaderboardId;
        if (result == null || result.getLeaderboardId() == null) {
            leaderboardId = "";
        } else {
            leaderboardId = result.getLeaderboardId();
        }
        // The response code is checked first, so a failure with a null result still reports the
        // code. A zero code with a null result becomes UNEXPECTED_RESPONSE.
        if (responseCode != 0) {
            GooglePlayGamesController.getUnityCallback().reportScoreSubmitError(leaderboardId, String.valueOf(responseCode));
        } else if (result == null) {
            GooglePlayGamesController.getUnityCallback().reportScoreSubmitError("", "UNEXPECTED_RESPONSE");
        } else {
            GooglePlayGamesController.getUnityCallback().notifyScoreSubmitted(leaderboardId);
        }
    }
}
