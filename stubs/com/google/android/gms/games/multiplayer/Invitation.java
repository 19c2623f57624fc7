// Stand-in for Google Play game services (not served on any registry here): an invitation to a real-time room.
// It crosses a Parcel by its id, which the in-memory service resolves again.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Game;
import com.google.android.gms.games.GamesClient;

public class Invitation implements Parcelable {
    private final String invitationId;
    private final String roomId;
    private final Participant inviter;
    private final Game game;

    public Invitation(String invitationId, String roomId, Participant inviter, Game game) {
        this.invitationId = invitationId;
        this.roomId = roomId;
        this.inviter = inviter;
        this.game = game;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public String getRoomId() {
        return roomId;
    }

    public Participant getInviter() {
        return inviter;
    }

    public Game getGame() {
        return game;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invitationId);
    }

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel source) {
            return GamesClient.findInvitation(source.readString());
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
