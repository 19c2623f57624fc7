/*
 * Declines a room invitation by id and tells the controller when the decline call returned.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Internal runnable class for declining an invitation.
 *
 */
class InvitationDecliner implements Runnable {
	final GooglePlayGamesController services;
	private final String invId;

	InvitationDecliner(GooglePlayGamesController services, String invId) {
		this.services = services;
		this.invId = invId;
	}

	@Override
	public void run() {
		// Surrounding spaces are trimmed before the id is used.
		String invitationId = invId.trim();
		// onInvitationDeclined runs only if the decline call did not throw; a failure is only
		// printed.
		try {
			services.gamesHelper.getGamesClient().declineRoomInvitation(invitationId);
			services.onInvitationDeclined(invitationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
