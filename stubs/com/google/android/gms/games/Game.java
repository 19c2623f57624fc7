// Stand-in for Google Play game services (not served on any registry here): the game a player is in.
package com.google.android.gms.games;

public class Game {
    private final String displayName;

    public Game(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
