/*
 * Opens the games client's achievements screen from the controller's activity. The launch is
 * tagged with the achievements request code so its result can be told apart.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class ShowAchievementsTask implements Runnable {
    final GooglePlayGamesController controller;

    ShowAchievementsTask(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void run() {
        controller.activity.startActivityForResult(controller.gamesHelper.getGamesClient().getAchievementsIntent(), GooglePlayGamesController.REQUEST_CODE_ACHIEVEMENTS);
    }
}
