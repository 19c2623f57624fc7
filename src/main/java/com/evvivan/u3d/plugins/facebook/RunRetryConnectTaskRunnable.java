/*
 * Starts a new RetryConnectTask for the owner on each run, because an AsyncTask can be executed
 * only once.
 */
package com.evvivan.u3d.plugins.facebook;

class RunRetryConnectTaskRunnable implements Runnable {
    final FacebookManager owner;

    RunRetryConnectTaskRunnable(FacebookManager owner) {
        this.owner = owner;
    }

    public void run() {
        new RetryConnectTask(owner).execute(new Void[0]);
    }
}
