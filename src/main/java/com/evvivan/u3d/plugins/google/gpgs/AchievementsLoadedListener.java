/*
 * Turns a loaded page of achievements into one delimited text message for Unity. Each achievement
 * becomes thirteen fields joined by "|||", and records are separated by "^^^\n". The buffer is
 * closed once every entry has been read. A nonzero response code is sent as an error instead, and
 * the buffer is closed unread.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

class AchievementsLoadedListener implements OnAchievementsLoadedListener {
    final GooglePlayGamesController controller;

    AchievementsLoadedListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onAchievementsLoaded(int responseCode, AchievementBuffer buffer) {
        String msg;
        if (responseCode != 0) {
            // The error carries the numeric code as text. The buffer is still closed if present,
            // so its data is released even though nothing is read from it.
            GooglePlayGamesController.getUnityCallback().reportAchievementsError(String.valueOf(responseCode));
            if (buffer != null) {
                buffer.close();
            }
        } else if (buffer != null) {
            msg = "";
            for (int i = 0; i < buffer.getCount(); i++) {
                Achievement achievement = buffer.get(i);
                if (achievement != null) {
                    String name = GpgsUtil.encode(achievement.getName());
                    String description = GpgsUtil.encode(achievement.getDescription());
                    String currentSteps;
                    String totalSteps;
                    int totalStepsInt;
                    int currentStepsInt;
                    // Each step value is read in its own try block, so a failure on one only
                    // blanks that field. Text fields fall back to null, and then to empty, while
                    // counts fall back to 0.
                    try {
                        currentSteps = GpgsUtil.encode(achievement.getFormattedCurrentSteps());
                    } catch (Exception e) {
                        currentSteps = null;
                    }
                    try {
                        totalSteps = GpgsUtil.encode(achievement.getFormattedTotalSteps());
                    } catch (Exception e) {
                        totalSteps = null;
                    }
                    try {
                        totalStepsInt = achievement.getTotalSteps();
                    } catch (Exception e) {
                        totalStepsInt = 0;
                    }
                    try {
                        currentStepsInt = achievement.getCurrentSteps();
                    } catch (Exception e) {
                        currentStepsInt = 0;
                    }
                    // A failed read left null here. It becomes an empty string so the field still
                    // takes its slot in the record.
                    if (currentSteps == null) {
                        currentSteps = "";
                    }
                    if (totalSteps == null) {
                        totalSteps = "";
                    }
                    // A missing image becomes an empty string.
                    String unlockedImageUri = "";
                    if (achievement.getUnlockedImageUri() != null) {
                        unlockedImageUri = achievement.getUnlockedImageUri().toString();
                    }
                    // The URI text is passed through the encoder even when it is empty.
                    unlockedImageUri = GpgsUtil.encode(unlockedImageUri);
                    String revealedImageUri = "";
                    if (achievement.getRevealedImageUri() != null) {
                        revealedImageUri = achievement.getRevealedImageUri().toString();
                    }
                    revealedImageUri = GpgsUtil.encode(revealedImageUri);
                    String playerId = "";
                    Player player = achievement.getPlayer();
                    // The player id stays empty when the achievement has no player or the player
                    // has no id.
                    if (!(player == null || player.getPlayerId() == null)) {
                        playerId = player.getPlayerId();
                    }
                    // Field order is the record layout: id, type, name, description, formatted
                    // total, formatted current, numeric total, numeric current, player id, state,
                    // unlocked image, revealed image, last update time.
                    msg += achievement.getAchievementId() + "|||";
                    msg += achievement.getType() + "|||";
                    msg += name + "|||";
                    msg += description + "|||";
                    msg += totalSteps + "|||";
                    msg += currentSteps + "|||";
                    msg += totalStepsInt + "|||";
                    msg += currentStepsInt + "|||";
                    msg += playerId + "|||";
                    msg += achievement.getState() + "|||";
                    msg += unlockedImageUri + "|||";
                    msg += revealedImageUri + "|||";
                    msg += achievement.getLastUpdatedTimestamp();
                    // The separator is added after every index but the last. For example, with 3
                    // achievements it follows i = 0 and i = 1.
                    if (i < buffer.getCount() - 1) {
                        msg += "^^^\n";
                    }
                }
            }
            // The message is fully built before the buffer is closed, so nothing reads the buffer
            // after this point.
            buffer.close();
            GooglePlayGamesController.getUnityCallback().notifyAchievementsLoaded(msg);
        }
    }
}
