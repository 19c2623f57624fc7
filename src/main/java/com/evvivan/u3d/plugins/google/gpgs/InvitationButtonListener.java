/*
 * Maps the invitation dialog's button presses to its DialogCallback, passing the id fixed at
 * construction, so each dialog reports the invitation it was shown for.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.content.DialogInterface;

/**
 * Hands the invitation dialog's accept and decline buttons to its DialogCallback.
 */
class InvitationButtonListener implements DialogInterface.OnClickListener {
	private final DialogCallback callback;
	private final String invitationId;

	InvitationButtonListener(DialogCallback callback, String invitationId) {
		this.callback = callback;
		this.invitationId = invitationId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button, such as the neutral one, calls nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			callback.onAccept(invitationId);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			callback.onDecline(invitationId);
		}
	}
}
