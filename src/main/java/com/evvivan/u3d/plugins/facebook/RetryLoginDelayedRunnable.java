package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;

class RetryLoginDelayedRunnable implements Runnable {
    private final Session session;
    final RetryLoginRunnable outer;

    RetryLoginDelayedRunnable(RetryLoginRunnable outer, Session session) {
        this.outer = outer;
        this.session = session;
    }

    /**
     * postPending is cleared before retrying so the retry runs at most once until something sets the
     * flag again.
     */
    public void run() {
        if (outer.owner.postPending) {
            outer.owner.postPending = false;
            outer.owner.requestPublishPermissions(session);
        }
    }
}
