/*
 * Shared fixture for the Facebook bridge tests. setUp builds a fresh host activity with INTERNET
 * granted and a package signature set, clears Unity's message log, runs AsyncTasks inline, and
 * seeds the in-memory Graph with a user and two friends whose ids are new for each test. The
 * helpers wrap init, login and the publish grant with idle() and, where noted, a clear of the
 * message log, so a test's assertions see only what its own calls send. tearDown stops the server,
 * clears the active session, and nulls the bridge singleton by reflection so the next getInstance
 * starts from nothing.
 */
package com.evvivan.u3d.plugins.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.InMemoryGraph;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A host activity, a device account with two friends (one has the app) in the in-memory Graph, and
 * the game's server; FacebookBridge is new for each test.
 */
abstract class FacebookTestBase {
    String appId;
    /**
     * Static, so it keeps counting across tests in the JVM and every setUp gets fresh ids. For the
     * third test, me is "u300", the friends are "u3001" and "u3002", and appId is "app3", so Graph
     * edges written by earlier tests are never read.
     */
    private static int users = 0;
    Activity activity;
    FacebookBridge bridge;
    GameServer server;
    String me;
    String friendWithApp;
    String friendWithoutApp;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("30820001")};
        // The bridge sends its Unity messages through UnityPlayer, so pointing currentActivity at
        // the host and emptying the message list comes before anything the test calls.
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        // AsyncTask work runs on the calling thread, so background requests finish during the
        // looper idle instead of racing the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        me = "u" + (++users) + "00";
        appId = "app" + users;
        friendWithApp = me + "1";
        friendWithoutApp = me + "2";
        InMemoryGraph.put("me", new JSONObject().put("id", me).put("name", "Ann Lee").put("first_name", "Ann")
                .put("last_name", "Lee").put("email", "ann@example.com")
                .put("location", new JSONObject().put("name", "Austin, Texas")));
        // Two puts on the same edge add two friends. Only the first one carries installed=true,
        // which the picker's install filter relies on.
        InMemoryGraph.put("me/friends", new JSONObject().put("id", friendWithApp).put("name", "Bob Stone").put("installed", true));
        InMemoryGraph.put("me/friends", new JSONObject().put("id", friendWithoutApp).put("name", "Cy Park"));
        server = new GameServer();
        bridge = FacebookBridge.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Session.setActiveSession(null);
        // Nulling the private static instance makes the next test's getInstance build a new
        // bridge, so no session or pending retry is carried over.
        Field instance = FacebookBridge.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    void init() {
        init(server.url("/scores"), server.url("/achievements"));
    }

    void init(String serverUrl, String achievementUrl) {
        // The default flag set has the first and third flags true and the rest false. The idle
        // lets work queued by init finish before the test goes on.
        bridge.init(appId, "secret", true, false, true, false, false, false, false, false, false, serverUrl, achievementUrl);
        idle();
    }

    void login() {
        bridge.login();
        idle();
        // The clear after idle drops everything the login sent, so later counts include only
        // messages from the test's own calls.
        UnityPlayer.messages.clear();
    }

    /** Grants the publish permissions as a game's first photo upload asks for them. */
    void grantPublish() {
        bridge.uploadPhoto(png(), "publish");
        idle();
        UnityPlayer.messages.clear();
    }

    /** Runs what is due on the main looper, including the delayed retries. */
    static void idle() {
        // The clock moves forward three simulated seconds and runs what falls due. Tasks delayed
        // longer, such as the 10 second retries in the score tests, need a further idleFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static List<String> sent(String method) {
        List<String> payloads = new ArrayList<String>();
        for (String[] m : UnityPlayer.messages) {
            // Every recorded Unity message must be addressed to FacebookSNSAgent; a message for
            // any other receiver fails the test here.
            assertEquals("FacebookSNSAgent", m[0]);
            if (m[1].equals(method)) {
                payloads.add(m[2]);
            }
        }
        return payloads;
    }

    static String last(String method) {
        List<String> payloads = sent(method);
        assertFalse("no message " + method, payloads.isEmpty());
        return payloads.get(payloads.size() - 1);
    }

    /** The newest object of an edge of the device's account, such as "me/feed". */
    static JSONObject latestIn(String edge) throws Exception {
        // The edge's JSON holds a data array whose last element is the newest object. An empty
        // array makes getJSONObject(-1) throw.
        JSONArray data = new JSONObject(InMemoryGraph.get(edge)).getJSONArray("data");
        return data.getJSONObject(data.length() - 1);
    }

    static String[] fields(String payload) {
        // Limit -1 keeps trailing empty fields, so "a|||" splits into "a" and "".
        return payload.split("\\|\\|\\|", -1);
    }

    static byte[] png() {
        // An 8x8 ARGB bitmap compressed to PNG gives a small valid image for uploadPhoto.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
