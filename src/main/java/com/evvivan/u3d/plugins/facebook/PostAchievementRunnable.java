/*
 * Posts one achievement for the current user to /me/achievements as an async POST on the active
 * session, giving PostAchievementCallback the same achievement string so it can be kept if
 * reauthorization is needed.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PostAchievementRunnable implements Runnable {
    private final String achievement;
    final FacebookManager owner;

    PostAchievementRunnable(FacebookManager owner, String achievement) {
        this.owner = owner;
        this.achievement = achievement;
    }

    public void run() {
        Bundle params = new Bundle();
        params.putString("achievement", this.achievement);
        Request.executeBatchAsync(new Request(Session.getActiveSession(), "/me/achievements", params, HttpMethod.POST, new PostAchievementCallback(this, this.achievement)));
    }
}
