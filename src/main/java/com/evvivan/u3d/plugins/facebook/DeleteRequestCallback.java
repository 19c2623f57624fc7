/*
 * Completion callback given to the delete request that DeleteRequestRunnable sends, receiving the
 * Graph API response for that deletion.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Request;
import com.facebook.Response;

class DeleteRequestCallback implements Request.Callback {
    final DeleteRequestRunnable outer;

    DeleteRequestCallback(DeleteRequestRunnable outer) {
        this.outer = outer;
    }

    public void onCompleted(Response response) {
        response.getError();
    }
}
