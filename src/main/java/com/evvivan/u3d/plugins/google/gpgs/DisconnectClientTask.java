/*
 * Runnable that asks the controller's games helper to disconnect, and does nothing when no helper
 * has been set.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class DisconnectClientTask implements Runnable {
    final GooglePlayGamesController controller;

    DisconnectClientTask(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void run() {
        if (controller.gamesHelper != null) {
            controller.gamesHelper.disconnect();
        }
    }
}
