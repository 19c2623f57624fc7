/*
 * Requests the player's achievements through the games client, and the results arrive at a new
 * AchievementsLoadedListener. If the request throws, the controller reports a not-connected error.
 * Nothing happens when no helper is set.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class LoadAchievementsTask implements Runnable {
    final GooglePlayGamesController controller;

    LoadAchievementsTask(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void run() {
        if (this.controller.gamesHelper != null) {
            try {
                controller.gamesHelper.getGamesClient().loadAchievements(new AchievementsLoadedListener(controller));
            } catch (Exception e) {
                controller.reportAchievementsError("NOT_CONNECTED");
                e.printStackTrace();
            }
        }
    }
}
