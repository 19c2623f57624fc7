package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;

/**
 * Owns the games client and its sign-in state, and reports sign-in and sign-out through
 * SignInCallbacks.
 */
class GamesHelper implements GamesClient.ConnectionCallbacks, GamesClient.OnConnectionFailedListener {
	private final SignInCallbacks callbacks;
	private final boolean showSignInPopup;
	private final GamesClient gamesClient;
	private Invitation invitation = null;

	GamesHelper(Activity activity, SignInCallbacks callbacks, boolean showSignInPopup) {
		this.callbacks = callbacks;
		this.showSignInPopup = showSignInPopup;
		// The helper serves as both the connection listener and the failure listener of its own
		// client.
		this.gamesClient = new GamesClient(activity, this, this);
	}

	GamesClient getGamesClient() {
		return gamesClient;
	}

	boolean isSignedIn() {
		return gamesClient.isConnected();
	}

	/**
	 * The invitation the player opened the game with, if the connection brought one.
	 */
	Invitation getInvitation() {
		return invitation;
	}

	void connect() {
		if (!gamesClient.isConnected()) {
			gamesClient.connect();
		}
	}

	void disconnect() {
		gamesClient.disconnect();
	}

	void signOut() {
		gamesClient.disconnect();
		// The callback fires right after the disconnect call, without waiting for onDisconnected.
		callbacks.onSignOutSucceeded();
	}

	/**
	 * A games screen that signed the player out asks for a new connection.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			gamesClient.disconnect();
			gamesClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Every connection replaces the stored invitation, so a connection without one clears it
		// to null.
		invitation = (connectionHint != null) ? (Invitation) connectionHint.getParcelable(GamesClient.EXTRA_INVITATION) : null;
		callbacks.onSignInSucceeded();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// showSignInPopup only adds a toast. onSignInFailed is called either way.
		if (showSignInPopup) {
			GpgsUtil.showError();
		}
		callbacks.onSignInFailed();
	}
}
