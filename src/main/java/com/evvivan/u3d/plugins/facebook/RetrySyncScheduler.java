/*
 * Posts RetrySyncRunnable on the owner's handler with a delay of MAX_RETRIES seconds; with no
 * handler, no retry happens.
 */
package com.evvivan.u3d.plugins.facebook;

class RetrySyncScheduler implements Runnable {
    final FetchStateTask outer;

    RetrySyncScheduler(FetchStateTask outer) {
        this.outer = outer;
    }

    public void run() {
        if (outer.owner.handler != null) {
            outer.owner.handler.postDelayed(new RetrySyncRunnable(this), FacebookConstants.MAX_RETRIES * 1000);
        }
    }
}
