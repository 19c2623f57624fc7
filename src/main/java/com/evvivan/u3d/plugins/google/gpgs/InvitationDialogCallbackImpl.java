/*
 * Handles the user's choice in the invitation dialog for one invitation. Accepting builds a room
 * configuration from the controller, marks this invitation as the one to accept, joins the room,
 * hides the dialog and reports the inviter's participant id as accepted. Declining, and also the
 * arrival of a newer invitation, declines this invitation with the games client and reports the
 * participant id as declined.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

class InvitationDialogCallbackImpl implements DialogCallback {
    final InvitationDialogTask task;
    private final Invitation invitation;
    private final String participantId;

    InvitationDialogCallbackImpl(InvitationDialogTask invitationDialogTask, Invitation invitation,
                                 String participantId) {
        this.task = invitationDialogTask;
        this.invitation = invitation;
        this.participantId = participantId;
    }

    @Override
    public void onDecline(String msg) {
        // Exceptions while declining are printed and swallowed. If the decline call throws, the
        // declined notification is skipped too.
        try {
            this.task.listener.controller.gamesHelper.getGamesClient().declineRoomInvitation(this.invitation.getInvitationId());
            this.task.listener.controller.onInvitationDeclined(this.participantId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccept(String msg) {
        // The builder gets this invitation's id before build(), so joinRoom joins the room the
        // invitation points to.
        RoomConfig.Builder builder = this.task.listener.controller.createRoomConfigBuilder();
        builder.setInvitationIdToAccept(this.invitation.getInvitationId());
        this.task.listener.controller.gamesHelper.getGamesClient().joinRoom(builder.build());
        GpgsUtil.hideDialog();
        this.task.listener.controller.onInvitationAccepted(this.participantId);
    }

    @Override
    public void onNewInvitation(String msg) {
        // This follows the same decline path, so a newer invitation replaces this one without any
        // user choice.
        try {
            this.task.listener.controller.gamesHelper.getGamesClient().declineRoomInvitation(this.invitation.getInvitationId());
            this.task.listener.controller.onInvitationDeclined(this.participantId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
