/*
 * Relays every room status event to the matching Unity callback, first storing the event's room as
 * the controller's current room. Each of the ten handlers ignores a null room, so neither the
 * stored room nor Unity is updated in that case. Peer events pass their list of participant ids
 * along as received.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.util.List;

class RoomStatusListener implements RoomStatusUpdateListener {
    final GooglePlayGamesController controller;

    RoomStatusListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onConnectedToRoom(Room room) {
        if (room != null) {
            // The room is stored before Unity is notified, so the controller already holds this
            // room when the callback runs.
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyConnectedToRoom(room);
        }
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        if (room != null) {
            // Disconnecting stores the room rather than clearing it. Clearing happens in
            // RoomUpdateCallback when the room is left.
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyDisconnectedFromRoom(room);
        }
    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {
        if (room != null) {
            // Peer lists are not checked for null and go to Unity as received.
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyPeerDeclined(room, list);
        }
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {
        if (room != null) {
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyPeerInvitedToRoom(room, list);
        }
    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {
        if (room != null) {
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyPeerJoined(room, list);
        }
    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {
        if (room != null) {
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyPeerLeft(room, list);
        }
    }

    @Override
    public void onPeersConnected(Room room, List<String> list) {
        if (room != null) {
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyPeersConnected(room, list);
        }
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {
        if (room != null) {
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyPeersDisconnected(room, list);
        }
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        // Auto-matching and connecting events also refresh the stored room, so it follows the
        // latest room snapshot during setup.
        if (room != null) {
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyRoomAutoMatching(room);
        }
    }

    @Override
    public void onRoomConnecting(Room room) {
        if (room != null) {
            controller.currentRoom = room;
            GooglePlayGamesController.getUnityCallback().notifyRoomConnecting(room);
        }
    }
}
