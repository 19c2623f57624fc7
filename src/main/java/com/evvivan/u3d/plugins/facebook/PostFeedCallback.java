/*
 * Handles the reply to a feed post: an error message goes to sendFeedError, and on success
 * FacebookBridge is asked to request the user's friends.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class PostFeedCallback implements Request.Callback {
    final PostFeedRunnable outer;

    PostFeedCallback(PostFeedRunnable outer) {
        this.outer = outer;
    }

    public void onCompleted(Response response) {
        FacebookRequestError error = response.getError();
        if (error != null) {
            FacebookBridge.getInstance().sendFeedError(error.getErrorMessage());
        } else {
            FacebookBridge.getInstance().requestMyFriends();
        }
    }
}
