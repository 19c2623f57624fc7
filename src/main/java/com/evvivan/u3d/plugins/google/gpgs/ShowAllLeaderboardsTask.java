/*
 * Opens the games client's screen listing all leaderboards from the controller's activity. The
 * launch is tagged with the leaderboards request code so its result can be told apart.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class ShowAllLeaderboardsTask implements Runnable {
    final GooglePlayGamesController controller;

    ShowAllLeaderboardsTask(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void run() {
        controller.activity.startActivityForResult(controller.gamesHelper.getGamesClient().getAllLeaderboardsIntent(), GooglePlayGamesController.REQUEST_CODE_LEADERBOARDS);
    }
}
