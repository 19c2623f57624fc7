/*
 * Opens the Facebook session through the owner's openSession when run.
 */
package com.evvivan.u3d.plugins.facebook;

class LoginRunnable implements Runnable {
	final FacebookManager owner;
	
	LoginRunnable(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.openSession();
	}
}
