package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

/**
 * Posts a score to the game's score server off the UI thread. The server's answer counts as the
 * posted score; no answer is reported as a failure.
 */
class SubmitScoreTask extends AsyncTask<Integer, Void, String> {
    final FacebookManager owner;
    private int score;

    SubmitScoreTask(FacebookManager owner) {
        this.owner = owner;
    }

    protected String doInBackground(Integer... params) {
        // Kept in a field, as onPostExecute on the UI thread does not get the argument.
        score = params[0].intValue();
        return owner.postScoreSigned(score);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            // Any non-null answer counts as posted, so this becomes the last posted score.
            owner.lastPostedScore = score;
            FacebookBridge.getInstance().notifyScoreCleared();
        } else {
            FacebookBridge.getInstance().sendFailure("Request failed (Connection failure).");
        }
    }
}
