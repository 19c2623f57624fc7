/*
 * Handles the reply to posting an achievement. A permission error keeps the achievement as the
 * pending message and reauthorizes, other errors go out through sendAchievement, and a reply
 * confirmed as successful clears the message.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class PostAchievementCallback implements Request.Callback {
    private final String achievement;
    final PostAchievementRunnable outer;

    PostAchievementCallback(PostAchievementRunnable outer, String achievement) {
        this.outer = outer;
        this.achievement = achievement;
    }

    public void onCompleted(Response response) {
        FacebookRequestError error = response.getError();
        if (error != null) {
            // 200: permission error, keep the achievement and ask for authorization again
            if (error.getErrorCode() == 200) {
                // Clearing postPending first means a delayed RetryLoginDelayedRunnable finds the
                // flag false and does not request permissions alongside reauthorize.
                outer.owner.postPending = false;
                FacebookBridge.getInstance().setPendingMessage(this.achievement);
                outer.owner.reauthorize();
                return;
            }
            FacebookBridge.getInstance().sendAchievement(error.getErrorMessage());
            return;
        }
        GraphObject graphObject = response.getGraphObject();
        Boolean didSucceed;
        boolean result;
        // Success needs FACEBOOK_NON_JSON_RESULT to be Boolean true; a null object, a missing
        // property or false all fall through to UNEXPECTED_RESPONSE.
        if (graphObject == null || (didSucceed = (Boolean) graphObject.getProperty("FACEBOOK_NON_JSON_RESULT")) == null || !didSucceed.booleanValue()) {
            result = false;
        } else {
            result = true;
        }
        if (result) {
            FacebookBridge.getInstance().clearMessage();
            return;
        }
        FacebookBridge.getInstance().sendAchievement("UNEXPECTED_RESPONSE");
    }
}
