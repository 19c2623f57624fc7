/*
 * Starts a new StringTask for the owner on each run and passes the string given at construction as
 * its single execute argument.
 */
package com.evvivan.u3d.plugins.facebook;

class RunStringTaskRunnable implements Runnable {
    private final String value;
    final FacebookManager owner;

    RunStringTaskRunnable(FacebookManager owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    public void run() {
        new StringTask(owner).execute(this.value);
    }
}
