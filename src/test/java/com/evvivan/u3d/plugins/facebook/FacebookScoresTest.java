/*
 * Drives FacebookBridge's score, achievement and friend-picker calls under Robolectric, against
 * the in-memory Graph and the GameServer prepared by FacebookTestBase, and checks the payloads the
 * bridge sends to Unity under each method name. Most tests call init, login and sometimes
 * grantPublish, then one bridge method, then idle() so queued main-looper work runs before the
 * assertions. Scores are seeded into the app's scores edge with graphScore, and score posts that
 * reach the game server are read back through lastPost. Picker tests build FriendPickerActivity
 * from the intent the bridge started, click in its list, and hand its result back to the bridge
 * through onActivityResult.
 */
package com.evvivan.u3d.plugins.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.InMemoryGraph;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookScoresTest extends FacebookTestBase {

    /**
     * Appends one score object to this app's scores edge, in the shape the bridge reads back: a
     * numeric score plus a nested user object holding id and name. Because appId is new for each
     * test, scores seeded here never show up in another test's reads.
     */
    private void graphScore(String userId, String name, int score) throws Exception {
        InMemoryGraph.put(appId + "/scores", new JSONObject().put("score", score)
                .put("user", new JSONObject().put("id", userId).put("name", name)));
    }

    /**
     * Newest request the game server received. It takes the last element of server.received, so
     * calling it before any post has arrived fails with an index error instead of returning null.
     */
    private Map<String, String> lastPost() {
        return server.received.get(server.received.size() - 1);
    }

    /* ================================================================== scores */

    @Test
    public void refreshSendsTheAppsScores() throws Exception {
        init();
        login();
        graphScore(friendWithApp, "Bob Stone", 300);
        graphScore(me, "Ann Lee", 120);
        bridge.refresh();
        idle();
        // Both seeded scores come back together in one "l" payload of id|||name|||score triples.
        // They appear in the order they were put into the edge.
        assertEquals(Arrays.asList(friendWithApp + "|||Bob Stone|||300|||" + me + "|||Ann Lee|||120"), sent("l"));
    }

    @Test
    public void requestLeaderboardSubmitsOnlyABetterScoreThroughTheServer() throws Exception {
        init();
        login();
        grantPublish();
        graphScore(me, "Ann Lee", 100);
        // 100 equals the stored score of 100, so it does not count as better. The bridge reports
        // that under "e" and nothing is posted to the server.
        bridge.requestLeaderboard(100);
        idle();
        assertEquals(Arrays.asList("A better score is on facebook."), sent("e"));
        assertTrue(server.received.isEmpty());
        // 150 beats the stored 100 when higher wins. It is posted to the server with score and
        // userid fields, and one "d" message follows.
        bridge.requestLeaderboard(150);
        idle();
        assertEquals(1, sent("d").size());
        assertEquals("150", lastPost().get("score"));
        assertEquals(me, lastPost().get("userid"));
        // A later refresh must not submit the score again, so the server still holds exactly the
        // one request sent above.
        bridge.refresh();
        idle();
        assertEquals(1, server.received.size());
    }

    @Test
    public void lowerIsBetterComparesTheOtherWay() throws Exception {
        // Unlike init(), every flag here is false except the eighth, which is true, and both
        // server URLs are null. So comparisons favour the lower score, and posts go to the Graph
        // scores edge instead of the game server.
        bridge.init(appId, "secret", false, false, false, false, false, false, false, true, false, null, null);
        login();
        grantPublish();
        graphScore(me, "Ann Lee", 100);
        // 120 is worse than the stored 100 when lower wins, so it is refused under "e".
        bridge.requestLeaderboard(120);
        idle();
        assertEquals(Arrays.asList("A better score is on facebook."), sent("e"));
        // 90 beats 100 when lower wins. With no server URL it is written to the Graph scores edge,
        // where the check below finds it.
        bridge.requestLeaderboard(90);
        idle();
        assertEquals(1, sent("d").size());
        assertTrue(InMemoryGraph.get(appId + "/scores").contains("\"score\":90"));
    }

    @Test
    public void lowerIsBetterPostsTheFirstScore() throws Exception {
        bridge.init(appId, "secret", false, false, false, false, false, false, false, true, false, null, null);
        login();
        // No score is stored for this player, so the first one, 101, is posted straight away. No
        // "e" refusal is sent, and grantPublish is never called here.
        bridge.requestLeaderboard(101);
        idle();
        assertTrue(sent("e").isEmpty());
        assertEquals(1, sent("d").size());
        assertTrue(InMemoryGraph.get(appId + "/scores").contains("\"score\":101"));
    }

    @Test
    public void scoreNeedingPublishPermissionWaitsForIt() throws Exception {
        // Null URLs make the score go to the Graph. Without an earlier grantPublish, the bridge
        // first asks for permissions; the last "k1" payload must then list email and the two
        // publish permissions before the score of 20 lands.
        init(null, null);
        login();
        graphScore(me, "Ann Lee", 10);
        bridge.requestLeaderboard(20);
        idle();
        assertEquals("email|||publish_actions|||publish_stream", last("k1"));
        assertEquals(1, sent("d").size());
        assertTrue(InMemoryGraph.get(appId + "/scores").contains("\"score\":20"));
    }

    @Test
    public void refreshRetriesWhileTheScoresCannotBeFetched() throws Exception {
        init();
        // No login has happened yet, so the user id is unknown. The bridge reports that under "o",
        // together with a connection failure that schedules a retry 10 seconds later.
        bridge.refresh();
        idle();
        assertEquals(Arrays.asList("User info is not yet fetched when getting scores.",
                "Request failed (Connection failure), retrying in 10 seconds..."), sent("o"));
        // The first retry still runs without a login and fails again the same way, which gives
        // four "o" messages in all.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(4, sent("o").size());
        graphScore(me, "Ann Lee", 7);
        // login() clears the Unity log, so the "l" check below sees only what the next retry
        // sends. That retry, due 10 seconds later, now has both the user and the seeded score.
        login();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(me + "|||Ann Lee|||7"), sent("l"));
    }

    /* ================================================================== achievements */

    @Test
    public void reconnectSendsTheUsersAchievements() throws Exception {
        init(null, null);
        login();
        grantPublish();
        // Publishing with null server URLs gives reconnect something to return. The published
        // address comes back URL-encoded as field 1 of the "w1" achievement record, with
        // "game.achievement" as field 2.
        bridge.publishMessage("https://game.example/ach/1");
        idle();
        bridge.reconnect();
        idle();
        // fields() splits with limit -1, so empty trailing fields still count toward the expected
        // length of four.
        String[] achievement = fields(last("w1"));
        assertEquals(4, achievement.length);
        assertEquals("https%3A%2F%2Fgame.example%2Fach%2F1", achievement[1]);
        assertEquals("game.achievement", achievement[2]);
    }

    @Test
    public void reconnectRetriesAfterAConnectionFailure() {
        init();
        bridge.reconnect();
        idle();
        assertEquals(Arrays.asList("User info is not yet fetched when getting achievements.",
                "Request failed (Connection failure), retrying in 10 seconds..."), sent("o1"));
        login();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Once logged in, the retry 10 seconds later succeeds. The account has nothing to list, so
        // "w1" carries one empty payload.
        assertEquals(Arrays.asList(""), sent("w1"));
    }

    /* ================================================================== the friend picker */

    private Activity openPicker() {
        // Takes the next activity the host started for a result, checks that it is
        // FriendPickerActivity, and builds that activity from the same intent so the picker sees
        // the options the bridge put there. Each call uses up one started intent, so each bridge
        // call that opens a picker needs its own openPicker.
        IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FriendPickerActivity.class.getName(), opened.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(FriendPickerActivity.class, opened.intent).setup().get();
        idle();
        return picker;
    }

    private static ListView list(Activity picker) {
        // The picker's views are found by resource name at run time through getIdentifier, looked
        // up in the picker's own package.
        return picker.findViewById(picker.getResources().getIdentifier("com_facebook_picker_list_view", "id",
                picker.getPackageName()));
    }

    /**
     * Clicking done only sets the picker's result. The test then passes that result code and
     * intent to the bridge itself, using the Facebook request code, because nothing else delivers
     * them here.
     */
    private void done(Activity picker) {
        picker.findViewById(picker.getResources().getIdentifier("com_facebook_picker_done_button", "id",
                picker.getPackageName())).performClick();
        bridge.onActivityResult(FacebookConstants.REQUEST_CODE_FACEBOOK, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @Test
    public void updateScoreOpensThePickerAfterTheLoginAndSendsThePickedIds() {
        init();
        // updateScore is called before any login. The picker is only opened after the bridge has
        // logged in, which idle lets finish.
        bridge.updateScore(false, 0, 0);
        idle();
        Activity picker = openPicker();
        ListView friends = list(picker);
        // Both friends seeded by the base class are listed, since no install filter is set.
        assertEquals(2, friends.getCount());
        friends.performItemClick(null, 1, 1);
        friends.performItemClick(null, 0, 0);
        done(picker);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(friendWithApp + "|||" + friendWithoutApp), sent("h1"));
    }

    @Test
    public void showDialogOpensThePicker() {
        init();
        bridge.showDialog();
        // While logged out, showDialog only reports USER_NOT_LOGGED_IN under "b" and starts no
        // picker.
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("b"));
        login();
        bridge.showDialog();
        // Pressing done with no row checked still reports once under "h1", with an empty payload.
        done(openPicker());
        assertEquals(Arrays.asList(""), sent("h1"));
    }

    @Test
    public void thePickerCapsTheSelectionAndFiltersByInstall() {
        init();
        login();
        // A second argument of 1 limits the picker to one checked row. Clicking a second row
        // therefore leaves the checked count at 1.
        bridge.updateScore(false, 1, 0);
        ListView friends = list(openPicker());
        friends.performItemClick(null, 0, 0);
        friends.performItemClick(null, 1, 1);
        assertEquals(1, friends.getCheckedItemCount());
        // A third argument of 1 lists only friends who have the app, leaving Bob Stone. A value of
        // 2 lists only those who don't, leaving Cy Park.
        bridge.updateScore(false, 0, 1);
        assertEquals("Bob Stone", list(openPicker()).getAdapter().getItem(0));
        bridge.updateScore(false, 0, 2);
        ListView notInstalled = list(openPicker());
        assertEquals(1, notInstalled.getCount());
        assertEquals("Cy Park", notInstalled.getAdapter().getItem(0));
    }

    @Test
    public void thePickerSearchesByName() throws Exception {
        init();
        login();
        // The first argument is true, and this picker shows the search box the test types into.
        bridge.updateScore(true, 0, 0);
        Activity picker = openPicker();
        EditText search = picker.findViewById(picker.getResources().getIdentifier("search_box", "id",
                picker.getPackageName()));
        // The query is upper case, yet it must still match "Cy Park", so matching ignores case.
        search.setText("PARK");
        // The search runs on a timer thread and hands the reload to the main looper.
        for (int i = 0; i < 50 && list(picker).getCount() != 1; i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            // Each round waits up to 100 ms for the reload posted from the timer thread, then runs
            // it. The 50 rounds allow about five seconds before the assertion reports the failure.
            idle();
        }
        assertEquals("Cy Park", list(picker).getAdapter().getItem(0));
    }
}
