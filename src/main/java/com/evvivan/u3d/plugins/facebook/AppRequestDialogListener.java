/*
 * Receives the result of the app request web dialog built in ShowAppRequestRunnable and reports it
 * to FacebookBridge, picking the invitation messages or the app request messages by the invite
 * flag. Cancellation, whether it comes as a cancel exception or as an empty result bundle, sends a
 * cancel error. A non-empty result clears the stored post for invites or the pending post for app
 * requests.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class AppRequestDialogListener implements WebDialog.OnCompleteListener {
    private final boolean invite;
    final ShowAppRequestRunnable outer;

    AppRequestDialogListener(ShowAppRequestRunnable outer, boolean invite) {
        this.outer = outer;
        this.invite = invite;
    }

    public void onComplete(Bundle values, FacebookException error) {
        if (error != null) {
            // Errors other than cancellation send nothing to the bridge; only the webDialog reset
            // at the end still runs for them.
            if (error instanceof FacebookOperationCanceledException) {
                if (this.invite) {
                    FacebookBridge.getInstance().sendStoryError("Invitation request was cancelled by user.");
                } else {
                    FacebookBridge.getInstance().sendAppRequestError("App request was cancelled by user.");
                }
            }
        } else if (values.size() == 0) {
            // An empty result means the dialog was closed without sending
            if (this.invite) {
                FacebookBridge.getInstance().sendStoryError("Invitation request was cancelled by user.");
            } else {
                FacebookBridge.getInstance().sendAppRequestError("App request was cancelled by user.");
            }
        } else if (this.invite) {
            FacebookBridge.getInstance().clearStoredPost();
        } else {
            FacebookBridge.getInstance().clearPendingPost();
        }
        // Runs on every outcome, so webDialog is null once the dialog has closed.
        outer.owner.webDialog = null;
    }
}
