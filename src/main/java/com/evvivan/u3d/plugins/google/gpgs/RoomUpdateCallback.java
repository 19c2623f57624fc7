package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

class RoomUpdateCallback implements RoomUpdateListener {
    final GooglePlayGamesController controller;

    RoomUpdateCallback(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onJoinedRoom(int i, Room room) {
        // The wait dialog is hidden before the status is checked, so it also closes on failure.
        this.controller.dismissProgressDialog();
        // On failure the current room is left unchanged and only an error is shown.
        if (i != 0) {
            GpgsUtil.showError();
            return;
        }
        this.controller.currentRoom = room;
        GooglePlayGamesController.updateRoom(this.controller, room);
    }

    @Override
    public void onLeftRoom(int i, String str) {
        // Leaving the current room clears it whatever the status code.
        if (this.controller.currentRoom != null && this.controller.currentRoom.getRoomId().equals(str)) {
            this.controller.currentRoom = null;
        }
    }

    @Override
    public void onRoomConnected(int i, Room room) {
        // The room is not stored on success; only failure is acted on.
        if (i != 0) {
            GpgsUtil.showError();
        }
    }

    @Override
    public void onRoomCreated(int i, Room room) {
        // The wait dialog is hidden whatever the outcome, as in onJoinedRoom.
        this.controller.dismissProgressDialog();
        if (i != 0) {
            GpgsUtil.showError();
            return;
        }
        this.controller.currentRoom = room;
        GooglePlayGamesController.updateRoom(this.controller, room);
    }
}
