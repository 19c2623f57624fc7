/*
 * Posts RetryConnectRunnable on the owner's handler with a delay of MAX_RETRIES seconds; when
 * there is no handler, no retry is scheduled.
 */
package com.evvivan.u3d.plugins.facebook;

class RetryConnectScheduler implements Runnable {
    final RetryConnectTask outer;

    RetryConnectScheduler(RetryConnectTask outer) {
        this.outer = outer;
    }

    public void run() {
        if (outer.owner.handler != null) {
            outer.owner.handler.postDelayed(new RetryConnectRunnable(this), FacebookConstants.MAX_RETRIES * 1000);
        }
    }
}
