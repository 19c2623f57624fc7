/*
 * Schedules RetryLoginDelayedRunnable on the owner's handler 2000 ms later, carrying the session
 * along; when there is no handler, nothing is scheduled.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;

class RetryLoginRunnable implements Runnable {
    private final Session session;
    final FacebookManager owner;

    RetryLoginRunnable(FacebookManager owner, Session session) {
        this.owner = owner;
        this.session = session;
    }

    public void run() {
        if (owner.handler != null) {
            owner.handler.postDelayed(new RetryLoginDelayedRunnable(this, session), 2000);
        }
    }
}
