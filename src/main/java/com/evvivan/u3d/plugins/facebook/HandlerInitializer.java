/*
 * Creates the owner's Handler on whatever thread runs this, since a no-argument Handler binds to
 * that thread's Looper.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Handler;

class HandlerInitializer implements Runnable {
	final FacebookManager owner;
	
	HandlerInitializer(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.handler = new Handler();
	}
}
