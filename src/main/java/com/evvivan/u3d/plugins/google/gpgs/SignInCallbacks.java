package com.evvivan.u3d.plugins.google.gpgs;

/**
 * What GamesHelper tells its owner about sign-in.
 */
interface SignInCallbacks {
	void onSignInFailed();

	void onSignInSucceeded();

	/**
	 * Sent by GamesHelper.signOut right after it disconnects the client.
	 */
	void onSignOutSucceeded();
}
