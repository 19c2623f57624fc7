// Stand-in for Google Play game services (not served on any registry here): a player's place in a room.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.games.Player;

/**
 * Image URIs and client address always come back null here, and a public setStatus changes status
 * and connection, which the library's read-only participant does not allow.
 */
public class Participant {
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_LEFT = 4;

    private final String participantId;
    private final Player player;
    private int status;
    private boolean connectedToRoom;

    public Participant(String participantId, Player player, int status, boolean connectedToRoom) {
        this.participantId = participantId;
        this.player = player;
        setStatus(status, connectedToRoom);
    }

    public void setStatus(int status, boolean connectedToRoom) {
        this.status = status;
        this.connectedToRoom = connectedToRoom;
    }

    public String getParticipantId() {
        return participantId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }

    public int getStatus() {
        return status;
    }

    public String getClientAddress() {
        return null;
    }

    public Uri getIconImageUri() {
        return null;
    }

    public Uri getHiResImageUri() {
        return null;
    }

    public boolean isConnectedToRoom() {
        return connectedToRoom;
    }
}
