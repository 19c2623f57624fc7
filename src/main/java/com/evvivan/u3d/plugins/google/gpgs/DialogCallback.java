package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Answers of the invitation dialog; each receives the invitation id the dialog was shown for.
 */
interface DialogCallback {
	/**
	 * Called for the accept button. onDecline is called for the decline button.
	 */
	void onAccept(String msg);

	void onDecline(String msg);

	/**
	 * The dialog was replaced by a newer invitation before the player answered.
	 */
	void onNewInvitation(String msg);
}
