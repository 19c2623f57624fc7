/*
 * Runs after the sync retry delay and calls owner.fetchState, reaching the manager through
 * RetrySyncScheduler and its FetchStateTask.
 */
package com.evvivan.u3d.plugins.facebook;

class RetrySyncRunnable implements Runnable {
    final RetrySyncScheduler outer;

    RetrySyncRunnable(RetrySyncScheduler outer) {
        this.outer = outer;
    }

    public void run() {
        outer.outer.owner.fetchState();
    }
}
