/*
 * Requests metadata for one leaderboard, which is delivered to a new
 * LeaderboardMetadataLoadedListener. A thrown exception is reported through the controller as not
 * connected.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class LoadLeaderboardMetadataTask implements Runnable {
    final GooglePlayGamesController controller;
    private final String leaderboardId;

    LoadLeaderboardMetadataTask(GooglePlayGamesController service, String leaderboardId) {
        this.controller = service;
        this.leaderboardId = leaderboardId;
    }

    @Override
    public void run() {
        if (this.controller.gamesHelper != null) {
            // The id is trimmed of surrounding whitespace, so " board1 " becomes "board1". A null
            // id is passed on unchanged.
            String s = this.leaderboardId;
            if (this.leaderboardId != null) {
                s = this.leaderboardId.trim();
            }
            try {
                controller.gamesHelper.getGamesClient().loadLeaderboardMetadata(new LeaderboardMetadataLoadedListener(controller), s);
            } catch (Exception e) {
                controller.reportLeaderboardError("NOT_CONNECTED");
                e.printStackTrace();
            }
        }
    }
}
