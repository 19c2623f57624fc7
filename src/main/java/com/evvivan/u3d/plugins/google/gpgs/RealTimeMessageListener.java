/*
 * Forwards each received real-time message to Unity as the sender's participant id plus the
 * payload encoded as Base64 text. Null messages and messages without data are dropped.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.util.Base64;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;

class RealTimeMessageListener implements RealTimeMessageReceivedListener {
    final GooglePlayGamesController controller;

    RealTimeMessageListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMsg) {
        if (realTimeMsg != null) {
            byte[] messageData = realTimeMsg.getMessageData();
            if (messageData != null) {
                // NO_WRAP keeps the Base64 text on one line, with no newline characters inserted
                // into the string passed to Unity.
                GooglePlayGamesController.getUnityCallback()
                        .notifyMessageReceived(realTimeMsg.getSenderParticipantId(), Base64.encodeToString(messageData, Base64.NO_WRAP));
            }
        }
    }
}
