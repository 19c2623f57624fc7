/*
 * Runs a new FetchFriendsTask for the owner, on whichever thread runs this runnable.
 */
package com.evvivan.u3d.plugins.facebook;

class FetchMyFriendsRunnable implements Runnable {
	final FacebookManager owner;
	
	FetchMyFriendsRunnable(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		new FetchFriendsTask(owner).run();
	}
}
