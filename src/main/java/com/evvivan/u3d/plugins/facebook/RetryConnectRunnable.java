/*
 * Runs after the retry delay and calls owner.retryConnect, reaching the manager through the
 * scheduler and its RetryConnectTask.
 */
package com.evvivan.u3d.plugins.facebook;

class RetryConnectRunnable implements Runnable {
    final RetryConnectScheduler outer;

    RetryConnectRunnable(RetryConnectScheduler outer) {
        this.outer = outer;
    }

    public void run() {
        outer.outer.owner.retryConnect();
    }
}
