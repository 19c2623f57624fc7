package com.evvivan.u3d.plugins.google.gpgs;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;

/**
 * Helpers shared by the games classes: field encoding for Unity, texts, toasts and the invitation
 * dialog. The UI helpers run on the UI thread.
 */
class GpgsUtil {
	/**
	 * Only one invitation dialog exists at a time. The dialog, its callback and its id are set
	 * together and cleared together.
	 */
	private static AlertDialog invitationDialog = null;
	private static DialogCallback invitationCallback = null;
	private static String invitationId = null;

	/**
	 * URL-encodes a text field so that the separators Unity splits on (",", ":", "|||") cannot
	 * occur in it; null stays null.
	 */
	static String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			// For example, "a,b:c" becomes "a%2Cb%3Ac", and spaces become "+". If encoding throws,
			// the field becomes null.
			return URLEncoder.encode(text, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The game's string resource of that name, or the default when it has none or it is empty.
	 */
	static String getLocalizedString(String name, String defaultText) {
		int id = ResourceLookup.getResourceId(name, "string");
		// An id of 0 means the game has no such string, so getString is not called.
		String text = (id != 0) ? UnityPlayer.currentActivity.getString(id) : null;
		return isEmpty(text) ? defaultText : text;
	}

	/**
	 * A gravity of 0 keeps the default toast position.
	 */
	static void showToast(String text, int duration, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(UnityPlayer.currentActivity, text, duration);
		if (gravity != 0) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		toast.show();
	}

	static void showError() {
		showToast("An error occurred.", Toast.LENGTH_LONG, 0, 0, 0);
	}

	/**
	 * The screen stays on while the player is in a real-time room.
	 */
	static void onRoomEntered() {
		UnityPlayer.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	static void onRoomLeft() {
		UnityPlayer.currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Shows one invitation at a time: an unanswered earlier one is handed to its callback's
	 * onNewInvitation first. The middle button, when given, only closes the dialog.
	 */
	static void showInvitationDialog(String id, int theme, String acceptLabel, String middleLabel,
			String declineLabel, String title, String message, DialogCallback callback) {
		// The earlier callback and id are taken before hideDialog clears them, then told the
		// dialog was replaced.
		if (invitationDialog != null && invitationDialog.isShowing()) {
			DialogCallback replaced = invitationCallback;
			String replacedId = invitationId;
			hideDialog();
			replaced.onNewInvitation(replacedId);
		}
		InvitationButtonListener listener = new InvitationButtonListener(callback, id);
		// The dialog is not cancelable, so the back key cannot close it and an answer needs a
		// button.
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity, theme)
				.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(acceptLabel, listener).setNegativeButton(declineLabel, listener);
		if (middleLabel != null) {
			// With a null listener, the middle button closes the dialog without telling the
			// callback.
			builder.setNeutralButton(middleLabel, null);
		}
		invitationCallback = callback;
		invitationId = id;
		invitationDialog = builder.show();
	}

	static void hideDialog() {
		if (invitationDialog != null && invitationDialog.isShowing()) {
			invitationDialog.dismiss();
		}
		// The fields are cleared even when the dialog was no longer showing.
		invitationDialog = null;
		invitationCallback = null;
		invitationId = null;
	}
}
