/*
 * Deletes one app request through the Graph API as an async DELETE on the active session.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class DeleteRequestRunnable implements Runnable {
    private final String requestId;
    final FacebookManager owner;

    DeleteRequestRunnable(FacebookManager owner, String requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    public void run() {
        // The object id is the request id joined to the current user's id by an underscore, so
        // request 123 and user 456 give 123_456; owner.userId must already be loaded.
        Request.executeBatchAsync(new Request(Session.getActiveSession(), this.requestId + "_" + owner.userId, new Bundle(), HttpMethod.DELETE, new DeleteRequestCallback(this)));
    }
}
