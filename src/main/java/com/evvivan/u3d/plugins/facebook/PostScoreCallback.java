/*
 * Handles the reply to posting a score. A permission error stores the score through setBestScore
 * and reauthorizes, other errors go out through sendFailure, and a confirmed success records the
 * score as the last posted one and tells the bridge.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class PostScoreCallback implements Request.Callback {
    private final int score;
    final PostScoreRunnable outer;

    PostScoreCallback(PostScoreRunnable outer, int score) {
        this.outer = outer;
        this.score = score;
    }

    public void onCompleted(Response response) {
        FacebookRequestError error = response.getError();
        if (error != null) {
            // 200: permission error, keep the score and ask for authorization again
            if (error.getErrorCode() == 200) {
                outer.owner.postPending = false;
                // The score is handed to the bridge before reauthorize so it is kept while
                // permissions are asked for again.
                FacebookBridge.getInstance().setBestScore(this.score);
                outer.owner.reauthorize();
                return;
            }
            FacebookBridge.getInstance().sendFailure(error.getErrorMessage());
            return;
        }
        GraphObject graphObject = response.getGraphObject();
        Boolean didSucceed;
        boolean result;
        // Only Boolean true in FACEBOOK_NON_JSON_RESULT counts as success; a null object, a
        // missing property or false give UNEXPECTED_RESPONSE.
        if (graphObject == null || (didSucceed = (Boolean) graphObject.getProperty("FACEBOOK_NON_JSON_RESULT")) == null || !didSucceed.booleanValue()) {
            result = false;
        } else {
            result = true;
        }
        if (result) {
            // lastPostedScore changes only on a confirmed success, so any failed post leaves the
            // earlier value.
            outer.owner.lastPostedScore = this.score;
            FacebookBridge.getInstance().notifyScoreCleared();
            return;
        }
        FacebookBridge.getInstance().sendFailure("UNEXPECTED_RESPONSE");
    }
}
