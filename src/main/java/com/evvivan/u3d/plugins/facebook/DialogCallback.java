/*
 * Turns the feed dialog's end into one message for Unity: a real error goes through the manager's
 * error report, a cancel or a finish without a post id becomes the dialog-cancelled error, and a
 * post id is sent as the request id.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

/**
 * The share dialog's outcome: the new post's id, or its error through postFeed's error message.
 */
class DialogCallback implements WebDialog.OnCompleteListener {
	final FacebookManager owner;
	
	DialogCallback(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(Bundle values, FacebookException error) {
		// Cleared first, so the manager no longer holds a closed dialog whatever the outcome.
		owner.webDialog = null;
		if (error != null && !(error instanceof FacebookOperationCanceledException)) {
			owner.reportRequestError(error);
		} else if (error != null || values.getString("post_id") == null) {
			FacebookBridge.getInstance().sendRequestError(FacebookConstants.ERROR_DIALOG_CANCELLED);
		} else {
			FacebookBridge.getInstance().sendRequestId(values.getString("post_id"));
		}
	}
}
