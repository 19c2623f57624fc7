/*
 * Asks an open session for the publish permissions in REQUESTED_PERMISSIONS and sends the result
 * through the owner's sessionCallback, with the owner's publishPermissionsRequested flag limiting
 * it to one request.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;
import com.facebook.internal.Utility;

class RequestPublishPermissionsRunnable implements Runnable {
    private final Session session;
    final FacebookManager owner;

    RequestPublishPermissionsRunnable(FacebookManager owner, Session session) {
        this.owner = owner;
        this.session = session;
    }

    public void run() {
        // Skipped when a request was already made, when the session is null or not open, or when
        // the session already holds every requested permission.
        if (!owner.publishPermissionsRequested && this.session != null && this.session.isOpened() && !Utility.isSubset(FacebookConstants.REQUESTED_PERMISSIONS, this.session.getPermissions())) {
            // The flag is set before the request starts, so a second run, even one posted before
            // the first result arrives, does nothing.
            owner.publishPermissionsRequested = true;
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(owner.activity, FacebookConstants.REQUESTED_PERMISSIONS);
            newPermissionsRequest.setCallback(owner.sessionCallback);
            newPermissionsRequest.setRequestCode(FacebookConstants.REQUEST_CODE_FACEBOOK);
            this.session.requestNewPublishPermissions(newPermissionsRequest);
        }
    }
}
