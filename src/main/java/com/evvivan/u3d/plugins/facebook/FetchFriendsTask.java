/*
 * Loads the friend list of the active session's user and reports the outcome to the owner's
 * friendsListener. With a session and a network connection it sends an async friends request whose
 * reply FriendsListCallback handles. Without a network it reports an error, and without a session
 * it empties friendsById and reports a null list.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;

import java.util.List;

class FetchFriendsTask implements Runnable {
    final FacebookManager owner;

    FetchFriendsTask(FacebookManager owner) {
        this.owner = owner;
    }

    public void run() {
        Session session = Session.getActiveSession();
        if (session != null) {
            if (NetworkUtil.isNetworkConnected()) {
                Request meRequest = Request.newMyFriendsRequest(session, new FriendsListCallback(this, session));
                Bundle params = new Bundle();
                // The installed field is asked for so FriendsListCallback can fill
                // FriendInfo.installed.
                params.putString("fields", "id,name,username,first_name,last_name,picture,installed");
                // Asks for up to 5000 friends in one reply.
                params.putString("limit", "5000");
                meRequest.setParameters(params);
                Request.executeBatchAsync(meRequest);
                return;
            }
            FacebookException error = new FacebookException("No internet connectivity.");
            owner.friendsListener.onError(error);
            return;
        }
        owner.friendsById.clear();
        owner.friendsListener.onFriendsLoaded((List) null);
    }
}
