/*
 * Robolectric tests that drive the Facebook bridge singleton and check the messages it sends to
 * Unity, keyed by short message names, against an in-memory Graph. A test usually calls init, or
 * leaves the bridge uninitialized, then may log in and grant publishing. It then calls a bridge
 * method and runs idle so that queued work completes. Finally it asserts on the sent messages, the
 * active session or the Graph store. Several tests check that a call made while logged out logs in
 * first and then finishes its job.
 */
package com.evvivan.u3d.plugins.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.facebook.InMemoryGraph;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest extends FacebookTestBase {

    /* ================================================================== init and the session */

    @Test
    public void initRequestsThePermissionsTheFlagsName() {
        // Only the four true flags in the middle lead to read permissions; the asserted list fixes
        // both which permissions are requested and their order.
        bridge.init(appId, "secret", false, false, true, true, true, true, false, false, false, null, null);
        login();
        assertEquals(Arrays.asList("email", "user_birthday", "user_location", "user_likes"),
                Session.getActiveSession().getPermissions());
    }

    @Test
    public void initNeedsTheManifestEntriesAndAnAppId() throws Exception {
        String missing = "Required permissions or activities are not registered in AndroidManifest.xml.";
        // A blank app id leaves the bridge uninitialized, so requestMe reports the not-initialized
        // error under o.
        bridge.init("  ", "secret", false, false, false, false, false, false, false, false, false, null, null);
        bridge.requestMe();
        assertEquals(Arrays.asList("Environment has not yet been initialized."), sent("o"));
        // Each later part tears down and rebuilds the bridge so one manifest gap is checked alone:
        // first the removed login activity, then the denied internet permission.
        tearDown();
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, "com.facebook.LoginActivity"));
        bridge = FacebookBridge.getInstance();
        init();
        bridge.requestMe();
        assertEquals(missing, last("o"));
        tearDown();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        bridge = FacebookBridge.getInstance();
        init();
        bridge.requestMe();
        // The o list keeps growing across teardowns, so it holds all three errors in the order
        // they happened.
        assertEquals(Arrays.asList("Environment has not yet been initialized.", missing, missing), sent("o"));
    }

    @Test
    public void loginSendsTheUserAndTheFriends() {
        init();
        bridge.login();
        idle();
        // Login success is reported under a with an empty value.
        assertEquals(Arrays.asList(""), sent("a"));
        // The user record has 15 fields: index 0 is the id, 5 the name, 13 the email, and the
        // location is split with the leading-space part at 11 and the other part at 12.
        String[] user = fields(last("m"));
        assertEquals(15, user.length);
        assertEquals(me, user[0]);
        assertEquals("Ann Lee", user[5]);
        assertEquals("Austin", user[12]);
        assertEquals(" Texas", user[11]);
        assertEquals("ann@example.com", user[13]);
        // Friend records are separated by ^^^ and a newline; field 14 is 1 for the first friend
        // and 0 for the second.
        String[] friends = last("p").split("\\^\\^\\^\n");
        assertEquals(2, friends.length);
        assertEquals("1", fields(friends[0])[14]);
        assertEquals("0", fields(friends[1])[14]);
    }

    @Test
    public void logoutClosesTheSession() {
        init();
        login();
        String token = bridge.getAccessToken();
        bridge.logout();
        idle();
        // After logout, q reports USER_NOT_LOGGED_IN and the token is empty, while the Graph still
        // holds the user.
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("q"));
        assertEquals("", bridge.getAccessToken());
        assertTrue(InMemoryGraph.get("me").contains(me));
        bridge.login();
        idle();
        assertEquals(1, sent("p").size());
        // Writing the old token back into the token cache makes the next login-status check start
        // with a 0 flag and code 190.
        activity.getSharedPreferences("com.facebook.TokenCache", Context.MODE_PRIVATE).edit()
                .putString(appId, token).commit();
        bridge.requestLoginStatus();
        idle();
        assertTrue(last("d1").startsWith("0|||190|||"));
        // The test still expects exactly one upload under h after that failed check.
        bridge.captureScreen(png(), "after a new login");
        idle();
        assertEquals(1, sent("h").size());
    }

    @Test
    public void requestLoginStatusChecksTheCachedToken() {
        init();
        bridge.requestLoginStatus();
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("q"));
        login();
        bridge.requestLoginStatus();
        idle();
        // A d1 reply has four |||-separated fields: a 1 or 0 flag, an error code, a third number
        // and a message. A valid token gives 1|||0|||0||| with an empty message.
        assertEquals(Arrays.asList("1|||0|||0|||"), sent("d1"));
        activity.getSharedPreferences("com.facebook.TokenCache", Context.MODE_PRIVATE).edit()
                .putString(appId, "revoked").commit();
        bridge.requestLoginStatus();
        idle();
        // A revoked cached token puts 190 in the second field and the Graph's error text in the
        // fourth.
        assertEquals("0|||190|||0|||Invalid OAuth access token.", last("d1"));
    }

    @Test
    public void accessTokenAndExpiryFollowTheSession() {
        init();
        // With no session, both getters return empty strings rather than null.
        assertEquals("", bridge.getAccessToken());
        assertEquals("", bridge.getSessionExpiry());
        login();
        assertEquals(Session.getActiveSession().getAccessToken(), bridge.getAccessToken());
        long expiry = Long.parseLong(bridge.getSessionExpiry());
        // The expiry is epoch milliseconds as text. It is expected beyond now plus 59 × 24 × 3600
        // × 1000 = 5,097,600,000 ms, which is 59 days.
        assertTrue(expiry > System.currentTimeMillis() + 59L * 24 * 3600 * 1000);
    }

    /* ================================================================== user and friends */

    @Test
    public void requestMeLogsInFirstWhenNeeded() {
        init();
        bridge.requestMe();
        idle();
        // Logged out, requestMe logs in first and then sends the user under m.
        assertEquals(me, fields(last("m"))[0]);
        UnityPlayer.messages.clear();
        bridge.requestMe();
        idle();
        // After the captured messages are cleared, a second call sends the user once and loads no
        // friends under p.
        assertEquals(1, sent("m").size());
        assertTrue(sent("p").isEmpty());
    }

    @Test
    public void requestFriendsSendsEachFriend() {
        init();
        login();
        bridge.requestFriends();
        idle();
        String[] bob = fields(last("p").split("\\^\\^\\^\n")[0]);
        // A friend record has 16 fields, one more than the user's, with the picture URL
        // URL-encoded in field 15.
        assertEquals(16, bob.length);
        assertEquals(friendWithApp, bob[0]);
        assertEquals("Bob Stone", bob[5]);
        assertEquals("https%3A%2F%2Fgraph.facebook.com%2F" + friendWithApp + "%2Fpicture", bob[15]);
    }

    @Test
    public void queryUsersAsksForThePermissions() {
        init();
        bridge.queryUsers(" user_photos||| |||user_friends ");
        idle();
        // Logged out, k1 answers with an empty value.
        assertEquals(Arrays.asList(""), sent("k1"));
        login();
        bridge.queryUsers(" user_photos||| |||user_friends ");
        idle();
        // Logged in, the blank middle entry and the padding are dropped, and the granted
        // permissions come back joined by |||, email first.
        assertEquals(Arrays.asList("email|||user_photos|||user_friends"), sent("k1"));
    }

    @Test
    public void queryFeedSendsThePhotoUrlOnceUserPhotosIsGranted() throws Exception {
        init();
        bridge.queryFeed(me, "photo1", 100, 50);
        // Logged out, j1 echoes the four arguments and appends USER_NOT_LOGGED_IN.
        assertEquals(me + "|||photo1|||100|||50|||USER_NOT_LOGGED_IN", last("j1"));
        login();
        InMemoryGraph.put("photo1", new JSONObject().put("id", "photo1"));
        bridge.queryFeed(" " + me + " ", "photo1", 100, 50);
        idle();
        assertTrue(Session.getActiveSession().getPermissions().contains("user_photos"));
        // The padded user id is trimmed, user_photos is requested on the way, and i1 carries a
        // picture URL built from width 100 and height 50.
        assertEquals(me + "|||https://graph.facebook.com/photo1/picture?width=100&height=50|||100|||50", last("i1"));
        bridge.queryFeed(me, "missing", 0, 0);
        idle();
        // A photo id the Graph lacks comes back under j1 with the Graph's error text.
        assertEquals(me + "|||missing|||0|||0|||Unsupported get request.", last("j1"));
    }

    @Test
    public void queryFeedRejectsBlankIds() {
        init();
        login();
        bridge.queryFeed(" ", "photo1", 1, 1);
        bridge.queryFeed(me, "", 1, 1);
        // Both are asserted without idle, so they are rejected at call time; the blank user id is
        // echoed untrimmed.
        assertEquals(Arrays.asList(" |||photo1|||1|||1|||INVALID_USER_ID", me + "||||||1|||1|||INVALID_PHOTO_ID"), sent("j1"));
    }

    @Test
    public void queryFriendsPageSendsThePictureUrl() {
        init();
        login();
        bridge.queryFriendsPage(" " + friendWithApp + " ", 64, 32);
        bridge.queryFriendsPage("nobody", 0, 0);
        idle();
        // The id is trimmed before the URL is built; success goes to b1, and an unknown id goes to
        // c1 with the Graph's error text.
        assertEquals(Arrays.asList(friendWithApp + "|||https://graph.facebook.com/" + friendWithApp
                + "/picture?width=64&height=32"), sent("b1"));
        assertEquals(Arrays.asList("nobody|||Unsupported get request."), sent("c1"));
    }

    @Test
    public void sendRequestSendsTheGraphObject() throws Exception {
        init();
        login();
        bridge.sendRequest(friendWithApp);
        idle();
        String[] reply = fields(last("r"));
        assertEquals(friendWithApp, reply[0]);
        // The r reply is the friend id followed by that friend's graph object as JSON.
        assertEquals("Bob Stone", new JSONObject(reply[1]).getString("name"));
    }

    @Test
    public void requestGraphAnswersWithTheRequestId() throws Exception {
        init();
        bridge.requestGraph(" ", "GET", "me", null);
        bridge.requestGraph("r1", "GET", " ", null);
        // A blank request id or blank path is rejected at once under s; when the id itself is
        // blank, the id field is left empty.
        assertEquals(Arrays.asList("|||Invalid reqest ID.", "r1|||Invalid graph path."), sent("s"));
        login();
        bridge.requestGraph("r2", "get", "me", "fields=name");
        bridge.requestGraph("r3", "POST", "me/feed", "message=hi");
        idle();
        // The lowercase method is accepted, and fields=name limits the JSON to id and name.
        assertEquals("{\"id\":\"" + me + "\",\"name\":\"Ann Lee\"}", fields(sent("s").get(0))[1]);
        // The POST without publish rights yields the (#200) permission error after the request id.
        assertEquals("r3|||(#200) Requires extended permission: publish_actions", sent("s").get(1));
    }

    /* ================================================================== app requests */

    @Test
    public void processRequestLogsInThenReadsAndDeletesEachRequest() throws Exception {
        init();
        InMemoryGraph.put("req7", new JSONObject().put("id", "req7").put("message", "a gift & more")
                .put("from", new JSONObject().put("id", friendWithApp).put("name", "Bob Stone")).put("data", "{\"item\":1}"));
        // Called logged out: the bridge logs in and handles both ids from the request_ids
        // parameter.
        bridge.processRequest("https://apps.facebook.com/game/?ref=notif&request_ids=req7,req8");
        idle();
        // req7 goes to x with its message and data URL-encoded and the sender's name left plain.
        assertEquals(Arrays.asList("req7|||a+gift+%26+more|||Bob Stone|||" + friendWithApp + "|||%7B%22item%22%3A1%7D"), sent("x"));
        // req8 is not in the Graph, so it goes to y1 with a trailing 1.
        assertEquals(Arrays.asList("App request (req8) was already consumed.|||1"), sent("y1"));
        // Reading req7 again yields an error containing code 100, which is how the test checks the
        // deletion.
        assertTrue(InMemoryGraph.get("req7").contains("\"code\":100"));
    }

    @Test
    public void fetchObjectReadsTheObject() throws Exception {
        init();
        bridge.fetchObject("obj1");
        // Logged out, z1 carries the id and USER_NOT_LOGGED_IN.
        assertEquals(Arrays.asList("obj1|||USER_NOT_LOGGED_IN"), sent("z1"));
        login();
        InMemoryGraph.put("obj1", new JSONObject().put("id", "obj1").put("message", "hello"));
        bridge.fetchObject("obj1");
        idle();
        // The object has no sender or data, so x gets the id, the message and three empty fields.
        assertEquals(Arrays.asList("obj1|||hello|||||||||"), sent("x"));
    }

    @Test
    public void postStoryInvitesTheFriendsWithoutTheApp() throws Exception {
        init();
        login();
        // With null recipients and true as the last argument, the request goes only to the friend
        // without the app, with the default message and frictionless set to 1.
        bridge.postStory(null, "Join me", null, true);
        idle();
        assertEquals(1, sent("v").size());
        JSONObject request = lastRequest();
        assertEquals(friendWithoutApp, request.getString("to"));
        assertEquals("Join me", request.getString("title"));
        assertEquals("Come check out the great App I'm using!", request.getString("message"));
        assertEquals("1", request.getString("frictionless"));
    }

    @Test
    public void postLinkSendsAnAppRequestToAtMostFiftyFriends() throws Exception {
        init();
        login();
        StringBuilder ids = new StringBuilder("f0");
        for (int i = 1; i < 60; i++) {
            ids.append(",f").append(i);
        }
        // Sixty ids, f0 to f59, are passed. The stored request keeps the first 50, ending at f49,
        // and falls back to the default title for the empty one. It turns level=3&mode into JSON
        // holding only the pair that has a value.
        bridge.postLink(ids.toString(), "", "Play with me", "level=3&mode", false);
        idle();
        assertEquals(1, sent("z").size());
        JSONObject request = lastRequest();
        String[] to = request.getString("to").split(",");
        assertEquals(50, to.length);
        assertEquals("f49", to[49]);
        assertEquals("Send Request", request.getString("title"));
        assertEquals("{\"level\":\"3\"}", request.getString("data"));
    }

    @Test
    public void storyAndLinkWaitForTheLogin() throws Exception {
        init();
        bridge.postStory(friendWithApp, "Story", "Come", false);
        bridge.postLink(null, "Link", "Go", null, false);
        // Both calls are made logged out; one idle is enough for each to be sent once after the
        // login.
        idle();
        assertEquals(1, sent("v").size());
        assertEquals(1, sent("z").size());
        String[] to = lastRequest().getString("to").split(",");
        // The link with null recipients goes to both friends; the ids are sorted here because
        // their order is not asserted.
        Arrays.sort(to);
        assertEquals(Arrays.asList(friendWithApp, friendWithoutApp), Arrays.asList(to));
    }

    /**
     * Returns the last entry of the Graph's me/apprequests data array, the most recently stored
     * app request.
     */
    private JSONObject lastRequest() throws Exception {
        JSONArray requests = new JSONObject(InMemoryGraph.get("me/apprequests")).getJSONArray("data");
        return requests.getJSONObject(requests.length() - 1);
    }

    /* ================================================================== posting */

    @Test
    public void postFeedPostsThroughTheShareDialog() throws Exception {
        init();
        // No login first: postFeed still reaches the Graph as the user, and e1 returns the new
        // post's id.
        bridge.postFeed("msg", "https://game.example", "https://game.example/p.png", "Name", "Caption", "Desc", "native");
        idle();
        String postId = last("e1");
        JSONObject post = new JSONObject(InMemoryGraph.get(postId));
        assertEquals("https://game.example", post.getString("link"));
        assertEquals("Caption", post.getString("caption"));
        assertEquals(me, post.getJSONObject("from").getString("id"));
    }

    @Test
    public void publishMessagePostsToTheAchievementServer() {
        init();
        login();
        grantPublish();
        bridge.publishMessage("https://game.example/ach/1");
        idle();
        assertEquals(1, sent("f").size());
        // The form that the test server received last is the achievement post: the URL is encoded,
        // the user id is included and the checksum has 40 characters.
        Map<String, String> form = server.received.get(server.received.size() - 1);
        assertEquals("/achievements", form.get("path"));
        assertEquals("https%3A%2F%2Fgame.example%2Fach%2F1", form.get("achievement"));
        assertEquals(me, form.get("userid"));
        assertEquals(40, form.get("checksum").length());
    }

    @Test
    public void publishMessageWithoutServerAsksForPublishPermissionsThenPosts() throws Exception {
        // init(null, null) sets up no server, so the achievement goes to the Graph after publish
        // permissions are requested.
        init(null, null);
        bridge.publishMessage("https://game.example/ach/2");
        idle();
        assertEquals(1, sent("f").size());
        assertEquals("email|||publish_actions|||publish_stream", last("k1"));
        assertEquals("https://game.example/ach/2", latestIn("me/achievements").getJSONObject("achievement").getString("url"));
    }

    @Test
    public void postMessagePostsThePendingMessage() {
        init();
        bridge.postMessage();
        // Logged out, g1 reports USER_NOT_LOGGED_IN at once.
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("g1"));
        login();
        grantPublish();
        bridge.setPendingMessage("https://game.example/ach/3");
        bridge.postMessage();
        idle();
        assertEquals(1, sent("f").size());
        bridge.postMessage();
        idle();
        // The second postMessage sends nothing more under f, so the pending message is posted only
        // once.
        assertEquals(1, sent("f").size());
    }

    @Test
    public void performActionPostsToTheFeedOncePublishIsGranted() throws Exception {
        init();
        bridge.performAction(" https://game.example ", "Title", "pic", "I won", " Name ");
        idle();
        // Called logged out and without publish rights, it still ends in one feed post, reported
        // under j.
        assertEquals(1, sent("j").size());
        JSONObject post = latestIn("me/feed");
        assertEquals("I won", post.getString("message"));
        // The assertions fix the fourth argument as the stored message and the second as the link.
        assertEquals("Title", post.getString("link"));
    }

    @Test
    public void shareLinkPostsTheLinkWhenPublishIsGranted() throws Exception {
        init();
        login();
        bridge.shareLink("https://game.example", "Title", "Sub", "Summary", "https://game.example/p.png");
        idle();
        // Without publish rights, x1 gets the Graph's permission error.
        assertEquals(Arrays.asList("(#200) Requires extended permission: publish_actions"), sent("x1"));
        grantPublish();
        bridge.shareLink("https://game.example", "Title", "Sub", "Summary", "https://game.example/p.png");
        idle();
        // With publish granted, m1 reports success with an empty value, and the post stores title
        // and summary as name and description.
        assertEquals(Arrays.asList(""), sent("m1"));
        JSONObject post = latestIn("me/feed");
        assertEquals("Title", post.getString("name"));
        assertEquals("Summary", post.getString("description"));
    }

    @Test
    public void setPendingActionOpensThePageAfterTheLogin() {
        init();
        // The blank action is ignored; the page name is opened after the login that idle
        // completes.
        bridge.setPendingAction(" ");
        bridge.setPendingAction("GamePage");
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.facebook.com/GamePage", opened.getData().toString());
    }

    @Test
    public void onResumeSendsTheLikesWithTheOpenedPage() throws Exception {
        init();
        InMemoryGraph.put("me/likes", new JSONObject().put("id", "SomePage").put("name", "Some Page"));
        InMemoryGraph.put("me/likes", new JSONObject().put("id", "p77").put("name", "Other"));
        bridge.setPendingAction("SomePage");
        idle();
        bridge.onResume();
        idle();
        // l1 has three fields, as asserted: the opened page, then the liked ids as the bridge
        // orders them.
        assertEquals(Arrays.asList("SomePage|||p77|||SomePage"), sent("l1"));
    }

    @Test
    public void captureScreenUploadsThePhotoOncePublishIsGranted() throws Exception {
        init();
        bridge.captureScreen(new byte[0], "x");
        // An empty byte array fails at once under i, before any login.
        assertEquals(Arrays.asList("Failed to capture screen."), sent("i"));
        bridge.captureScreen(png(), " My run ");
        idle();
        assertEquals(1, sent("h").size());
        JSONObject photo = latestIn("me/photos");
        assertEquals("My run", photo.getString("message"));
        // The padded caption is trimmed, and the stored photo records width 8 from the image.
        assertEquals("8", photo.getString("width"));
    }

    @Test
    public void uploadPhotoSendsTheNewPhotoId() throws Exception {
        init();
        bridge.uploadPhoto(null, "x");
        // Null data fails at once under u.
        assertEquals(Arrays.asList("Invalid image data."), sent("u"));
        login();
        grantPublish();
        bridge.uploadPhoto(png(), "Caption");
        idle();
        // The new photo id comes under t, and its stored message is the caption.
        String photoId = last("t");
        assertEquals("Caption", new JSONObject(InMemoryGraph.get(photoId)).getString("message"));
    }

    /* ================================================================== rules */

    @Test
    public void everyJobReportsThatTheBridgeIsNotInitialized() {
        // Without init, every job fails at call time with this same text, each under its own error
        // key; fetchObject and requestGraph put their id first.
        String error = "Environment has not yet been initialized.";
        bridge.captureScreen(png(), "x");
        bridge.uploadPhoto(png(), "x");
        bridge.requestFriends();
        bridge.postFeed("m", null, null, null, null, null, null);
        bridge.publishMessage("m");
        bridge.performAction("a", "b", "c", "d", "e");
        bridge.fetchObject("o");
        bridge.requestGraph("r", "GET", "me", null);
        bridge.postStory("s", null, null, false);
        bridge.postLink("l", null, null, null, false);
        bridge.requestLeaderboard(5);
        bridge.showDialog();
        assertEquals(Arrays.asList(error), sent("i"));
        assertEquals(Arrays.asList(error), sent("u"));
        assertEquals(Arrays.asList(error), sent("x1"));
        assertEquals(Arrays.asList(error), sent("p1"));
        assertEquals(Arrays.asList(error), sent("g"));
        assertEquals(Arrays.asList(error), sent("k"));
        assertEquals(Arrays.asList("o|||" + error), sent("z1"));
        assertEquals(Arrays.asList("r|||" + error), sent("s"));
        assertEquals(Arrays.asList(error), sent("w"));
        assertEquals(Arrays.asList(error), sent("a1"));
        assertEquals(Arrays.asList(error), sent("e"));
        assertEquals(Arrays.asList(error), sent("b"));
        assertEquals("", bridge.getAccessToken());
    }

    @Test
    public void aTokenRevokedElsewhere190LogsInAgainAndUploadsTheKeptImage() throws Exception {
        init();
        login();
        grantPublish();
        // Closing and clearing a fresh session's token makes the bridge's token fail with code
        // 190.
        new Session.Builder(activity).setApplicationId(appId).build().closeAndClearTokenInformation();
        bridge.captureScreen(png(), "again");
        idle();
        assertEquals(me, fields(last("m"))[0]);
        // The capture logs in again, which shows as a new m, and uploads the kept image exactly
        // once.
        assertEquals(1, sent("h").size());
        assertEquals("again", latestIn("me/photos").getString("message"));
    }

    @Test
    public void aPermissionError200KeepsTheAchievementAndPostsItAfterAuthorizingAgain() throws Exception {
        init(null, null);
        login();
        grantPublish();
        // Removing publish_actions makes the next post fail with permission error 200.
        InMemoryGraph.call("DELETE", "me/permissions/publish_actions", Collections.<String, String>emptyMap(),
                bridge.getAccessToken(), false);
        bridge.publishMessage("https://game.example/ach/9");
        idle();
        assertEquals(me, fields(last("m"))[0]);
        assertEquals(1, sent("f").size());
        // The bridge keeps the achievement, authorizes again and then stores it, reporting success
        // once under f.
        assertEquals("https://game.example/ach/9", latestIn("me/achievements").getJSONObject("achievement").getString("url"));
    }
}
