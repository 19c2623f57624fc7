package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

/**
 * Posts a message (an achievement URL) to the game's achievement server off the UI thread. The
 * server's answer clears the pending message; no answer is reported as a failure.
 */
class StringTask extends AsyncTask<String, Void, String> {
    final FacebookManager owner;

    StringTask(FacebookManager owner) {
        this.owner = owner;
    }

    protected String doInBackground(String... params) {
        // Runs off the UI thread; only the first argument is read.
        return owner.postAchievementSigned(params[0]);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Any answer, whatever its content, clears the message; only null counts as a failure.
        if (result != null) {
            FacebookBridge.getInstance().clearMessage();
        } else {
            FacebookBridge.getInstance().sendAchievement("Request failed (Connection failure).");
        }
    }
}
