package com.evvivan.u3d.plugins.facebook;

/**
 * Fetches the app access token in the background; a new task each time, as an AsyncTask can run
 * only once.
 */
class LoadUserRunnable implements Runnable {
	final FacebookManager owner;
	
	LoadUserRunnable(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Started with an empty argument array, as the task takes no input.
		new FetchUserIdTask(owner).execute(new Void[0]);
	}
}
