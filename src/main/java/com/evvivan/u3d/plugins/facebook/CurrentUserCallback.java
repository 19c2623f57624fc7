/*
 * Handles the Graph API reply for the current user. An expired-token error clears the pending
 * flags and starts reauthorization, and any other error goes to userListener. On success the user,
 * id and name are stored on the manager, the listener is told, and the manager may then fetch
 * friends and request publish permissions.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class CurrentUserCallback implements Request.GraphUserCallback {
    private final Session session;
    final FacebookSessionHandler outer;

    CurrentUserCallback(FacebookSessionHandler outer, Session session) {
        this.outer = outer;
        this.session = session;
    }

    public void onCompleted(GraphUser user, Response response) {
        if (response != null && response.getError() != null) {
            FacebookRequestError error = response.getError();
            // 190: the access token is no longer valid
            if (error != null && error.getErrorCode() == FacebookConstants.ERROR_CODE_SESSION_EXPIRED) {
                // Clearing postPending stops the delayed retry-login runnable from also reopening the
                // session while reauthorization runs.
                outer.owner.postPending = false;
                // Both pending flags are false by the time reauthorize runs, so it starts with no
                // login or delayed retry marked as in flight.
                if (outer.owner.loginPending) {
                    outer.owner.loginPending = false;
                }
                outer.owner.reauthorize();
            } else {
                outer.owner.userListener.onError(response.getError().getException());
            }
        } else if (user != null && this.session == Session.getActiveSession()) {
            outer.owner.currentUser = user;
            outer.owner.userId = user.getId();
            outer.owner.userName = user.getName();
            outer.owner.userListener.onUserLoaded(outer.owner.currentUser);
            if (!outer.owner.friendsRequested && outer.owner.friendsEnabled) {
                outer.owner.fetchFriends();
            }
            if (outer.owner.autoRequestPublishPermissions) {
                // The session passed here is the one this callback was created for, which the
                // check above has shown to be the active session.
                outer.owner.requestPublishPermissions(session);
            }
        }
    }
}
