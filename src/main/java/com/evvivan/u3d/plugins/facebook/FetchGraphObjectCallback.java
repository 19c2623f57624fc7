/*
 * Handles the reply to fetching one app request object by id. It drops the id from the owner's
 * pendingRequestIds, then either sends an alert to FacebookBridge or, on success, reports the
 * returned object and asks the manager to delete the request.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class FetchGraphObjectCallback implements Request.Callback {
    private final String requestId;
    final FetchGraphObjectRunnable outer;

    FetchGraphObjectCallback(FetchGraphObjectRunnable outer, String requestId) {
        this.outer = outer;
        this.requestId = requestId;
    }

    public void onCompleted(Response response) {
        // The id leaves the pending set before the reply is inspected, so it is removed whether
        // the fetch succeeded or failed; a null set is skipped.
        if (!(outer.owner.pendingRequestIds == null || !outer.owner.pendingRequestIds.contains(this.requestId))) {
            outer.owner.pendingRequestIds.remove(this.requestId);
        }
        FacebookRequestError error = response.getError();
        if (error != null) {
            boolean duplicatePost;
            // Error code 100 is treated as an already consumed request and gets a message naming
            // the request id; the same flag is passed on to sendAlert.
            if (error.getErrorCode() == 100) {
                duplicatePost = true;
            } else {
                duplicatePost = false;
            }
            if (duplicatePost) {
                FacebookBridge.getInstance().sendAlert("App request (" + this.requestId + ") was already consumed.", duplicatePost);
            } else {
                FacebookBridge.getInstance().sendAlert(error.getErrorMessage(), duplicatePost);
            }
        } else {
            GraphObject graphObject = response.getGraphObject();
            if (graphObject == null) {
                FacebookBridge.getInstance().sendAlert("Null graph object returned.", false);
            } else {
                FacebookBridge.getInstance().reportFeedPost(graphObject);
                // The request is deleted only after its object has been reported, so an error or a
                // null object leaves it undeleted.
                outer.owner.deleteRequest(this.requestId);
            }
        }
    }
}
