/*
 * Shows an indeterminate, non-cancelable-by-setting progress dialog with an empty title and the
 * given message, storing it in services.progressDialog so other code can reach and close it.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.ProgressDialog;

/**
 * Internal runnable class for showing an indeterminate progress dialog.<br>
 *
 */
class ProgressDialogShower implements Runnable {
	final GooglePlayGamesController services;
	private final String message;

	ProgressDialogShower(GooglePlayGamesController services, String message) {
		this.services = services;
		this.message = message;
	}

	@Override
	public void run() {
		services.progressDialog = ProgressDialog.show(services.activity, "", message, true);
	}

}
