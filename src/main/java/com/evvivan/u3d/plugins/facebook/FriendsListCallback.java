/*
 * Rebuilds the owner's friendsById from a friends list reply and reports the result to
 * friendsListener. The map is cleared first and refilled from any returned users, even when the
 * response also carries an error. The listener then gets the error, or the list when it belongs to
 * the still active session.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

class FriendsListCallback implements Request.GraphUserListCallback {
    private final Session session;
    final FetchFriendsTask owner;

    FriendsListCallback(FetchFriendsTask owner, Session session) {
        this.owner = owner;
        this.session = session;
    }

    public void onCompleted(List<GraphUser> users, Response response) {
        owner.owner.friendsById.clear();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                GraphUser user = users.get(i);
                // Null entries in the list are skipped.
                if (user != null) {
                    FriendInfo info = new FriendInfo(owner.owner);
                    info.id = user.getId();
                    info.name = user.getName();
                    Boolean isInstalled = (Boolean) user.getProperty("installed");
                    // A missing installed property leaves installed at false, the value set by the
                    // FriendInfo constructor.
                    if (isInstalled != null) {
                        info.installed = isInstalled.booleanValue();
                    }
                    owner.owner.friendsById.put(info.id, info);
                }
            }
        }
        if (response != null && response.getError() != null) {
            FacebookRequestError error = response.getError();
            // 190: the access token is no longer valid
            if (error != null && error.getErrorCode() == FacebookConstants.ERROR_CODE_SESSION_EXPIRED) {
                // For an expired token only postPending is cleared here, and the listener is not
                // called.
                owner.owner.postPending = false;
            } else {
                owner.owner.friendsListener.onError(response.getError().getException());
            }
        } else if (users != null && this.session == Session.getActiveSession()) {
            owner.owner.friendsListener.onFriendsLoaded(users);
        }
    }
}
