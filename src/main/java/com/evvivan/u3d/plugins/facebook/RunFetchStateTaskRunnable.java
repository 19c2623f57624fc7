/*
 * Starts a new FetchStateTask for the owner on each run, because an AsyncTask can be executed only
 * once.
 */
package com.evvivan.u3d.plugins.facebook;

class RunFetchStateTaskRunnable implements Runnable {
    final FacebookManager owner;

    RunFetchStateTaskRunnable(FacebookManager owner) {
        this.owner = owner;
    }

    public void run() {
        new FetchStateTask(owner).execute(new Void[0]);
    }
}
