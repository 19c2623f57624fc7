import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.evvivan.u3d.plugins.google.gpgs.GooglePlayGamesController;
import com.google.android.gms.games.GamesClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host's part, as Unity would: builds an activity, grants INTERNET as an install does, calls
 * the bridges as a game would and prints each message that reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private int printed = 0;

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        UnityPlayer.currentActivity = activity;

        // The games console's part: the game's achievement.
        GamesClient.defineAchievement("first-win", "First win", 0);
        GooglePlayGamesController games = GooglePlayGamesController.getInstance();
        step("gpgs init", () -> games.init("example-app", 0, true, false, false, true));
        step("gpgs signIn", games::signIn);
        step("gpgs submitScore 120", () -> games.submitScore("high-scores", 120));
        step("gpgs submitScore 300", () -> games.submitScore("high-scores", 300));
        step("gpgs loadTopScores", () -> games.loadTopScores("high-scores", 0, 0, 10, true));
        step("gpgs unlockAchievement", () -> games.unlockAchievement("first-win"));
        step("gpgs loadAchievements", games::loadAchievements);
        step("gpgs autoMatchRoom", () -> games.autoMatchRoom(1, 1));
        step("gpgs sendReliableToAll", () -> games.sendReliableToAll(games.getRoomInfo().split("\\|\\|\\|")[0],
                "hello".getBytes()));
        step("host: waiting room answered", () -> games.onActivityResult(19774, Activity.RESULT_OK, null));
    }

    private void step(String title, Runnable call) {
        System.out.println("> " + title);
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        for (; printed < UnityPlayer.messages.size(); printed++) {
            String[] m = UnityPlayer.messages.get(printed);
            System.out.println("  " + m[0] + "." + m[1] + "(\"" + m[2].replace("\n", "\\n") + "\")");
        }
    }
}
