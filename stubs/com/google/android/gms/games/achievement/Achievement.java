// Stand-in for Google Play game services (not served on any registry here): one achievement as a player sees it.
package com.google.android.gms.games.achievement;

import android.net.Uri;

import com.google.android.gms.games.Player;

/**
 * Imitates one achievement as a player sees it, with no images.
 */
public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    private final String name;
    private final int totalSteps;
    private final int currentSteps;
    private final int state;
    private final Player player;
    private final long lastUpdatedTimestamp;

    public Achievement(String id, String name, int totalSteps, int currentSteps, int state, Player player,
            long lastUpdatedTimestamp) {
        this.id = id;
        this.name = name;
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
        this.state = state;
        this.player = player;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public String getAchievementId() {
        return id;
    }

    public int getType() {
        return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name here, unlike the real class, which gives the achievement's own description.
     */
    public String getDescription() {
        return name;
    }

    /** Step counts exist only for incremental achievements; the others throw, as the service does. */
    public int getCurrentSteps() {
        checkIncremental();
        return currentSteps;
    }

    public int getTotalSteps() {
        checkIncremental();
        return totalSteps;
    }

    public String getFormattedCurrentSteps() {
        return String.valueOf(getCurrentSteps());
    }

    public String getFormattedTotalSteps() {
        return String.valueOf(getTotalSteps());
    }

    public Uri getUnlockedImageUri() {
        return null;
    }

    public Uri getRevealedImageUri() {
        return null;
    }

    public Player getPlayer() {
        return player;
    }

    public int getState() {
        return state;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    private void checkIncremental() {
        if (getType() != TYPE_INCREMENTAL) {
            throw new IllegalStateException("Achievement is not incremental");
        }
    }
}
