/*
 * Fetches the app access token on a background thread, stores it in owner.appAccessToken and also
 * returns it as the task result.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class FetchUserIdTask extends AsyncTask<Void, Void, String> {
    final FacebookManager owner;

    FetchUserIdTask(FacebookManager owner) {
        this.owner = owner;
    }

    protected String doInBackground(Void... params) {
        return fetchUserId(params);
    }

    protected String fetchUserId(Void... params) {
        // The field is written on the worker thread before onPostExecute runs; a null result
        // replaces any earlier token.
        owner.appAccessToken = owner.fetchAppAccessToken();
        return owner.appAccessToken;
    }

    protected void onPostExecute(String result) {
        onUserIdResult(result);
    }

    protected void onUserIdResult(String result) {
        super.onPostExecute(result);
    }
}
