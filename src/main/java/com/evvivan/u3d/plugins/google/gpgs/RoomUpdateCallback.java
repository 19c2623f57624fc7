/*
 * Handles the results of room creation, joining, connection and leaving. A successful create or
 * join stores the room as current and passes it to the controller's updateRoom. Any nonzero status
 * shows a generic error through GpgsUtil.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

class RoomUpdateCallback implements RoomUpdateListener {
    final GooglePlayGamesController controller;

    RoomUpdateCallback(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // The progress dialog is dismissed before the status check, so it closes on failure as
        // well as on success.
        this.controller.dismissProgressDialog();
        if (statusCode != 0) {
            GpgsUtil.showError();
            return;
        }
        this.controller.currentRoom = room;
        GooglePlayGamesController.updateRoom(this.controller, room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        // Leaving the current room clears it whatever the status code.
        if (this.controller.currentRoom != null && this.controller.currentRoom.getRoomId().equals(roomId)) {
            this.controller.currentRoom = null;
        }
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Only failure is acted on here, and the room itself is not stored.
        if (statusCode != 0) {
            GpgsUtil.showError();
        }
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // Room creation follows the same order as joining: dismiss the dialog, check the status,
        // then store and publish the room.
        this.controller.dismissProgressDialog();
        if (statusCode != 0) {
            GpgsUtil.showError();
            return;
        }
        this.controller.currentRoom = room;
        GooglePlayGamesController.updateRoom(this.controller, room);
    }
}
