/*
 * Relays the outcome of one achievement update to the Unity callback, which it gets from the
 * controller's static accessor, choosing between an error report and a success notification.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

class AchievementUpdatedListener implements OnAchievementUpdatedListener {
    final GooglePlayGamesController controller;

    AchievementUpdatedListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onAchievementUpdated(int responseCode, String achievementId) {
        if (responseCode != 0) {
            GooglePlayGamesController.getUnityCallback().reportAchievementUpdateError(achievementId, String.valueOf(responseCode));
        } else if (achievementId == null) {
            GooglePlayGamesController.getUnityCallback().reportAchievementUpdateError("", "UNEXPECTED_RESPONSE");
        } else {
            GooglePlayGamesController.getUnityCallback().notifyAchievementUpdated(achievementId);
        }
    }
}
