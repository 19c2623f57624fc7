/*
 * Checks an access token on a background thread with owner.checkAccessToken and sends the
 * resulting status to FacebookBridge.sendLoginStatus on the main thread.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class ResolveRequestTask extends AsyncTask<String, Void, String> {
    final FacebookManager owner;

    ResolveRequestTask(FacebookManager owner) {
        this.owner = owner;
    }

    protected String doInBackground(String... params) {
        return resolve(params);
    }

    protected String resolve(String... params) {
        // Only the first argument is used, and execute must be given at least one string or
        // params[0] throws.
        return owner.checkAccessToken(params[0]);
    }

    protected void onPostExecute(String status) {
        onResolved(status);
    }

    /**
     * Hands the status on even when it is null.
     */
    protected void onResolved(String status) {
        super.onPostExecute(status);
        FacebookBridge.getInstance().sendLoginStatus(status);
    }
}
