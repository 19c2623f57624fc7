/*
 * Fetches achievements on a background thread with owner.fetchAchievements and sends a non-null
 * result through sendAchievements. A null result counts as a connection failure: with
 * retryOnFailure set it reports an error and posts RetryConnectScheduler to the UI thread, whose
 * delayed runnable calls owner.retryConnect; otherwise the failure is reported once.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class RetryConnectTask extends AsyncTask<Void, Void, String> {
    final FacebookManager owner;

    RetryConnectTask(FacebookManager owner) {
        this.owner = owner;
    }

    protected String doInBackground(Void... params) {
        return retrieve(params);
    }

    protected String retrieve(Void... params) {
        return owner.fetchAchievements();
    }

    protected void onPostExecute(String result) {
        onRetrieved(result);
    }

    protected void onRetrieved(String result) {
        super.onPostExecute(result);
        if (result != null) {
            FacebookBridge.getInstance().sendAchievements(result);
        } else if (owner.retryOnFailure) {
            FacebookBridge.getInstance().sendAchievementsError(String.format("Request failed (Connection failure), retrying in %d seconds...", FacebookConstants.MAX_RETRIES));
            // The scheduler is run through runOnUiThread so the delayed post to the handler is
            // made from the UI thread.
            owner.activity.runOnUiThread(new RetryConnectScheduler(this));
        } else {
            FacebookBridge.getInstance().sendAchievementsError("Request failed (Connection failure).");
        }
    }
}
