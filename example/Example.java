/*
 * Drives the Google Play Games controller and the Facebook bridge through one scripted session
 * under Robolectric, printing the messages that reach Unity after each step. Setup builds the
 * activity, grants INTERNET, gives the package a signature, makes the activity Unity's current one
 * and makes AsyncTasks run inline. Each call then goes through step, which runs it, advances the
 * main looper three seconds and prints only the messages added since the previous step. The friend
 * picker round trip is driven by hand: the started intent opens the picker, two items are clicked,
 * Done is pressed and the result goes back to the bridge.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.evvivan.u3d.plugins.facebook.FacebookBridge;
import com.evvivan.u3d.plugins.facebook.FriendPickerActivity;
import com.evvivan.u3d.plugins.google.gpgs.GooglePlayGamesController;
import com.facebook.InMemoryGraph;
import com.google.android.gms.games.GamesClient;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Plays the host's part, as Unity would: builds an activity, grants INTERNET as an install does, calls
 * the bridges as a game would and prints each message that reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Index of the next unprinted entry in UnityPlayer.messages; only step advances it, so each
     * message is printed once, under the first step that runs after it arrives.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it is ready before any
        // bridge is called.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // An installed app is signed; Facebook's key hash is computed from the signature.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("30820001")};
        // Set before the first bridge call, so the bridges find this activity as Unity's.
        UnityPlayer.currentActivity = activity;
        // Background work (AsyncTask) runs at once, so each step's messages are in before the next.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The games console's part: the game's achievement.
        GamesClient.defineAchievement("first-win", "First win", 0);
        // The same controller object receives every gpgs step below.
        GooglePlayGamesController games = GooglePlayGamesController.getInstance();
        step("gpgs init", () -> games.init("example-app", 0, true, false, false, true));
        step("gpgs signIn", games::signIn);
        // Two scores on the same board, lower one first, before the top scores are loaded.
        step("gpgs submitScore 120", () -> games.submitScore("high-scores", 120));
        step("gpgs submitScore 300", () -> games.submitScore("high-scores", 300));
        step("gpgs loadTopScores", () -> games.loadTopScores("high-scores", 0, 0, 10, true));
        step("gpgs unlockAchievement", () -> games.unlockAchievement("first-win"));
        step("gpgs loadAchievements", games::loadAchievements);
        step("gpgs autoMatchRoom", () -> games.autoMatchRoom(1, 1));
        // The first "|||"-separated field of the room info is passed as sendReliableToAll's first
        // argument.
        step("gpgs sendReliableToAll", () -> games.sendReliableToAll(games.getRoomInfo().split("\\|\\|\\|")[0],
                "hello".getBytes()));
        // Plays the host forwarding an OK result for request code 19774 to the controller, with no
        // data intent.
        step("host: waiting room answered", () -> games.onActivityResult(19774, Activity.RESULT_OK, null));

        // The Graph's part: the device's Facebook account and its friends. The game's own server for
        // scores and achievements runs on this machine.
        InMemoryGraph.put("me", new JSONObject().put("id", "100").put("name", "Ann Lee").put("first_name", "Ann")
                .put("last_name", "Lee").put("location", new JSONObject().put("name", "Austin, Texas")));
        InMemoryGraph.put("me/friends", new JSONObject().put("id", "101").put("name", "Bob Stone").put("installed", true));
        InMemoryGraph.put("me/friends", new JSONObject().put("id", "102").put("name", "Cy Park"));
        // The game's server; its scores and achievements URLs go into fb init, and whatever it
        // receives is printed at the end.
        GameServer server = new GameServer();
        FacebookBridge facebook = FacebookBridge.getInstance();
        step("fb init", () -> facebook.init("123456", "app-secret", true, false, true, false, false, false, false,
                false, false, server.url("/scores"), server.url("/achievements")));
        // Unity reaches the bridge through JNI, which ignores Java access.
        Method login = FacebookBridge.class.getDeclaredMethod("login");
        // getDeclaredMethod also finds non-public methods, but calling one needs this.
        login.setAccessible(true);
        step("fb login", () -> invoke(login, facebook));
        step("fb requestMe", facebook::requestMe);
        step("fb requestFriends", facebook::requestFriends);
        step("fb postLink", () -> facebook.postLink("101,102", "Come play", "A new level is out", "level=3", false));
        step("fb captureScreen", () -> facebook.captureScreen(png(), "My best run"));
        step("fb updateScore: the friend picker opens", () -> facebook.updateScore(false, 2, 0));
        // The intent updateScore started for a result, with its request code, recorded by the
        // shadow activity.
        IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Built with the started intent, so the picker's fragment gets that intent's extras as its
        // settings.
        Activity picker = Robolectric.buildActivity(FriendPickerActivity.class, opened.intent).setup().get();
        // Lets the picker's posted work, such as the load started in onStart, finish before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView friends = picker.findViewById(picker.getResources().getIdentifier(
                "com_facebook_picker_list_view", "id", picker.getPackageName()));
        System.out.println("> the player picks " + friends.getAdapter().getItem(0) + " and "
                + friends.getAdapter().getItem(1) + ", then Done");
        // Clicks positions 0 and 1 with no view, selecting the first two listed friends.
        friends.performItemClick(null, 0, 0);
        friends.performItemClick(null, 1, 1);
        picker.findViewById(picker.getResources().getIdentifier("com_facebook_picker_done_button", "id",
                picker.getPackageName())).performClick();
        // Robolectric does not deliver the picker's result by itself, so the host's forwarding is
        // done here with the picker's recorded result code and intent.
        step("host: picker result handed back", () -> facebook.onActivityResult(opened.requestCode,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
        step("fb requestLeaderboard 250", () -> facebook.requestLeaderboard(250));
        System.out.println("  the game server received " + server.received);
        // Stopped only after its received list has been printed.
        server.stop();
    }

    /**
     * Lets a reflective call run inside a Runnable: any exception, including one the method
     * throws, is rethrown unchecked as IllegalStateException.
     */
    private static void invoke(Method method, Object target) {
        try {
            method.invoke(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small screenshot as the game would capture it. */
    private static byte[] png() {
        // An 8×8 ARGB bitmap encoded as PNG; the quality argument has no effect on PNG, which is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Runs one scripted call, then advances the main looper three seconds so posted and delayed
     * work finishes before the new messages are read.
     */
    private void step(String title, Runnable call) {
        System.out.println("> " + title);
        call.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (; printed < UnityPlayer.messages.size(); printed++) {
            String[] m = UnityPlayer.messages.get(printed);
            // Each entry prints as its first.second("third") parts; newlines are escaped so one
            // message stays on one line.
            System.out.println("  " + m[0] + "." + m[1] + "(\"" + m[2].replace("\n", "\\n") + "\")");
        }
    }
}
