package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Opens the invitation inbox. Its result comes back to the activity's onActivityResult under the
 * inbox request code.
 */
class ShowInvitationInboxTask implements Runnable {
    final GooglePlayGamesController controller;

    ShowInvitationInboxTask(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void run() {
        // Assumes a client is present, with no null check. The invitation inbox answers under
        // request code 19772.
        controller.activity.startActivityForResult(controller.gamesHelper.getGamesClient().getInvitationInboxIntent(), GooglePlayGamesController.REQUEST_CODE_INVITATION_INBOX);
    }
}
