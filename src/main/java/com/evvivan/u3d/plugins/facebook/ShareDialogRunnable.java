package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

/**
 * Shows the feed dialog with postFeed's texts; empty ones are left out. The native dialog message
 * has no place in the web dialog.
 */
class ShareDialogRunnable implements Runnable {
	final FacebookManager owner;
	private final String[] texts;
	
	ShareDialogRunnable(FacebookManager owner, String message, String link, String picture, String name,
			String caption, String description, String nativeDialogMessage) {
		this.owner = owner;
		// The native dialog message is dropped; the array's order must match the keys in run.
		this.texts = new String[] {message, link, picture, name, caption, description};
	}
	
	@Override
	public void run() {
		String[] keys = {"message", "link", "picture", "name", "caption", "description"};
		Bundle params = new Bundle();
		for (int i = 0; i < keys.length; i++) {
			// An empty text leaves its key out of the dialog.
			if (texts[i].length() > 0) {
				params.putString(keys[i], texts[i]);
			}
		}
		// Kept on the owner until DialogCallback clears it on completion.
		owner.webDialog = new WebDialog.Builder(owner.activity, Session.getActiveSession(), "feed", params)
				.setOnCompleteListener(owner.dialogCallback).build();
		owner.webDialog.show();
	}
}
