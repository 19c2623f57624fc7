/*
 * Requests the top scores of one leaderboard after mapping the caller's arguments to the values
 * given to loadTopScores. Results go to a new LeaderboardScoresLoadedListener. Any exception from
 * the request becomes a not-connected top-scores error.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class LoadTopScoresTask implements Runnable {
    final GooglePlayGamesController controller;
    private final String leaderboardId;
    private final int maxResults;
    private final boolean forceReload;
    private final int socialCollection;
    private final int timeSpan;

    LoadTopScoresTask(GooglePlayGamesController service, String leaderboardId, int timeSpan, int socialCollection, int maxResults,
                      boolean forceReload) {
        this.controller = service;
        this.leaderboardId = leaderboardId;
        this.timeSpan = timeSpan;
        this.socialCollection = socialCollection;
        this.maxResults = maxResults;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        // A time span input of 1 maps to 0, and 2 maps to 1. Any other input, including 0, keeps
        // the default of 2.
        int timeSpan = 2;
        if (this.controller.gamesHelper != null) {
            if (this.timeSpan == 1) {
                timeSpan = 0;
            } else if (this.timeSpan == 2) {
                timeSpan = 1;
            }
            int collection = this.socialCollection;
            // Only a social collection of 1 is kept, and every other value becomes 0.
            if (this.socialCollection == 1) {
                collection = 1;
            } else {
                collection = 0;
            }
            int maxResults = this.maxResults;
            // Result counts outside 1 to 25 become 25, so 0 and 40 both request 25 entries.
            if (this.maxResults <= 0 || this.maxResults > 25) {
                maxResults = 25;
            }
            try {
                this.controller.gamesHelper.getGamesClient().loadTopScores(
                        new LeaderboardScoresLoadedListener(controller), this.leaderboardId, timeSpan,
                        collection, maxResults, this.forceReload);
            } catch (Exception e) {
                controller.reportTopScoresError("NOT_CONNECTED");
                e.printStackTrace();
            }
        }
    }
}
