/*
 * Runs owner.fetchScores on a background thread and, back on the main thread, submits a non-null
 * result through FacebookBridge.submitBestScore. A null result counts as a connection failure:
 * with retryOnFailure set it reports an error and posts RetrySyncScheduler to the UI thread, which
 * later calls owner.fetchState again; otherwise the failure is reported once.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class FetchStateTask extends AsyncTask<Void, Void, String> {
    final FacebookManager owner;

    FetchStateTask(FacebookManager owner) {
        this.owner = owner;
    }

    protected String doInBackground(Void... params) {
        return fetchState(params);
    }

    protected String fetchState(Void... params) {
        return owner.fetchScores();
    }

    protected void onPostExecute(String result) {
        onFetchStateResult(result);
    }

    protected void onFetchStateResult(String result) {
        super.onPostExecute(result);
        if (result != null) {
            FacebookBridge.getInstance().submitBestScore(result);
        } else if (this.owner.retryOnFailure) {
            // The seconds shown come from MAX_RETRIES, the same constant RetrySyncScheduler
            // multiplies by 1000 to get its delay in milliseconds.
            FacebookBridge.getInstance().sendBridgeError(String.format("Request failed (Connection failure), retrying in %d seconds...", FacebookConstants.MAX_RETRIES));
            this.owner.activity.runOnUiThread(new RetrySyncScheduler(this));
        } else {
            FacebookBridge.getInstance().sendBridgeError("Request failed (Connection failure).");
        }
    }
}
