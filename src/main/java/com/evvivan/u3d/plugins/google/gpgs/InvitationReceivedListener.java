/*
 * Receives invitation events and posts each non-null invitation to the controller's activity,
 * where an InvitationDialogTask handles it on the UI thread. Null invitations are ignored.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

class InvitationReceivedListener implements OnInvitationReceivedListener {
    final GooglePlayGamesController controller;

    InvitationReceivedListener(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        if (invitation != null) {
            controller.activity.runOnUiThread(new InvitationDialogTask(this, invitation));
        }
    }
}
