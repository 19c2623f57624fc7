/*
 * Relays an achievement unlock result to Unity through the controller's static UnityCallback. A
 * nonzero response code becomes an unlock error carrying that code as text. A zero code with a
 * null id becomes an error with an empty id. Otherwise the id is reported as unlocked.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

class AchievementUnlockedListener implements OnAchievementUpdatedListener {
    final GooglePlayGamesController controller;

    AchievementUnlockedListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onAchievementUpdated(int responseCode, String achievementId) {
        if (responseCode != 0) {
            GooglePlayGamesController.getUnityCallback().reportAchievementUnlockError(achievementId, String.valueOf(responseCode));
        } else if (achievementId == null) {
            GooglePlayGamesController.getUnityCallback().reportAchievementUnlockError("", "UNEXPECTED_RESPONSE");
        } else {
            GooglePlayGamesController.getUnityCallback().notifyAchievementUnlocked(achievementId);
        }
    }
}
