/*
 * Reports the outcome of a reliable real-time message to Unity for each recipient. A nonzero
 * status becomes a send error carrying the participant id and the status as text. A zero status
 * sends a notice that the message was sent. The message token is not used.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;

class ReliableMessageSentListener implements RealTimeReliableMessageSentListener {
    final GooglePlayGamesController controller;

    ReliableMessageSentListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onRealTimeMessageSent(int statusCode, int messageToken, String participantId) {
        if (statusCode != 0) {
            GooglePlayGamesController.getUnityCallback().reportMessageSendError(participantId, String.valueOf(statusCode));
        } else {
            GooglePlayGamesController.getUnityCallback().notifyMessageSent(participantId);
        }
    }
}
