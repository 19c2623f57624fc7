/*
 * Starts a new SubmitScoreTask for the owner on each run and passes the score given at
 * construction as its execute argument.
 */
package com.evvivan.u3d.plugins.facebook;

class RunScoreTaskRunnable implements Runnable {
    private final int score;
    final FacebookManager owner;

    RunScoreTaskRunnable(FacebookManager owner, int score) {
        this.owner = owner;
        this.score = score;
    }

    public void run() {
        new SubmitScoreTask(owner).execute(score);
    }
}
