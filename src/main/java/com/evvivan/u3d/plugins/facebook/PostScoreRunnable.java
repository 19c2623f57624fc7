/*
 * Posts one integer score for the current user to /me/scores as an async POST on the active
 * session, and PostScoreCallback gets the same score to use on success or reauthorization.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PostScoreRunnable implements Runnable {
    private final int score;
    final FacebookManager owner;

    PostScoreRunnable(FacebookManager owner, int score) {
        this.owner = owner;
        this.score = score;
    }

    public void run() {
        Bundle params = new Bundle();
        params.putInt("score", this.score);
        Request.executeBatchAsync(new Request(Session.getActiveSession(), "/me/scores", params, HttpMethod.POST, new PostScoreCallback(this, this.score)));
    }
}
