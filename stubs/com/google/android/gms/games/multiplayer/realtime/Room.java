// Stand-in for Google Play game services (not served on any registry here): a real-time room, shared by every
// client in the process that takes part in it.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    public static final int ROOM_STATUS_INVITING = 0;
    public static final int ROOM_STATUS_ACTIVE = 3;
    public static final int ROOM_VARIANT_ANY = -1;

    private final String roomId;
    private final String creatorId;
    private final long creationTimestamp = System.currentTimeMillis();
    private final ArrayList<Participant> participants = new ArrayList<Participant>();

    public Room(String roomId, String creatorId) {
        this.roomId = roomId;
        this.creatorId = creatorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public String getDescription() {
        return null;
    }

    /** Inviting while an invited player has not answered yet, then active. */
    public int getStatus() {
        for (Participant p : participants) {
            if (p.getStatus() == Participant.STATUS_INVITED) {
                return ROOM_STATUS_INVITING;
            }
        }
        return ROOM_STATUS_ACTIVE;
    }

    public int getVariant() {
        return ROOM_VARIANT_ANY;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayer().getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }
}
