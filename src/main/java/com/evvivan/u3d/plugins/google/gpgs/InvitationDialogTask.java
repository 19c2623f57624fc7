/*
 * Runs for one received invitation. It reports the invitation to Unity and, when the controller
 * has invitations enabled, shows a localized accept/decline dialog whose buttons are handled by
 * InvitationDialogCallbackImpl. Passing the listener lets that callback reach the controller.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.AlertDialog;

import com.google.android.gms.games.Game;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

class InvitationDialogTask implements Runnable {
    final InvitationReceivedListener listener;
    private final Invitation invitation;

    InvitationDialogTask(InvitationReceivedListener listener, Invitation invitation) {
        this.listener = listener;
        this.invitation = invitation;
    }

    @Override
    public void run() {
        String inviterName = "";
        String gameName = "";
        Game game = invitation.getGame();
        if (game != null) {
            gameName = game.getDisplayName();
        }
        String participantId = null;
        Participant inviter = invitation.getInviter();
        // Unity is told only when an inviter is present. Without one, the dialog can still appear,
        // and a null participant id is handed to the callback.
        if (inviter != null) {
            inviterName = inviter.getDisplayName();
            participantId = inviter.getParticipantId();
            GooglePlayGamesController.getUnityCallback()
                    .notifyInvitationReceived(invitation.getInvitationId(), inviterName, participantId);
        }
        if (listener.controller.invitationsEnabled) {
            // Null names are replaced with fallback words because String.replace throws on a null
            // replacement.
            if (gameName == null) {
                gameName = "the game";
            }
            if (inviterName == null) {
                inviterName = "Someone";
            }
            // Placeholders are filled after lookup. With the default text, an inviter shown as
            // "Player 2" and a game named "Chess" give "Player 2 wants to invite you to play
            // Chess."
            String message = GpgsUtil.getLocalizedString("com.evvivan.googlegpgs.invitemessage",
                    "$inviter wants to invite you to play $game.")
                    .replace("$inviter", inviterName).replace("$game", gameName);
            String acceptLabel = GpgsUtil.getLocalizedString("com.evvivan.googlegpgs.accept", "Accept");
            String declineLabel = GpgsUtil.getLocalizedString("com.evvivan.googlegpgs.decline", "Decline");
            GpgsUtil.showInvitationDialog(invitation.getInvitationId(), AlertDialog.THEME_TRADITIONAL, acceptLabel, null, declineLabel,
                    GpgsUtil.getLocalizedString("com.evvivan.googlegpgs.newinvitation", "New Invitation"),
                    message, new InvitationDialogCallbackImpl(this, invitation, participantId));
        }
    }
}
