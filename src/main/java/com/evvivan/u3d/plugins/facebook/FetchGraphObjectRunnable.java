/*
 * Fetches the Graph API object for one app request id with an async GET on the active session and
 * hands the reply to FetchGraphObjectCallback.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class FetchGraphObjectRunnable implements Runnable {
    private final String requestId;
    final FacebookManager owner;

    FetchGraphObjectRunnable(FacebookManager owner, String requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    public void run() {
        Session session = Session.getActiveSession();
        // Without an open session nothing is sent, no callback runs and nothing is reported.
        if (session != null && session.isOpened()) {
            Request.executeBatchAsync(new Request(session, this.requestId, null, HttpMethod.GET, new FetchGraphObjectCallback(this, requestId)));
        }
    }
}
