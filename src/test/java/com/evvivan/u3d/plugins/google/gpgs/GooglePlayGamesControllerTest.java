/*
 * Exercises GooglePlayGamesController under Robolectric, with the games client package loaded
 * through Robolectric's instrumentation. The tests check the payloads sent to the GoogleGPGSAgent
 * receiver under each method name and the room state read back through getRoomInfo. setUp grants
 * INTERNET, points Unity at a new host activity, then creates and initialises the controller
 * singleton. tearDown disconnects it and any friend client, drains the looper, hides any dialog
 * and drops the singleton. A second GamesClient from friend() acts as another device: it creates
 * rooms, invites, submits scores and sends messages. Ids from unique() keep boards, achievements
 * and players apart in a service whose data stays in static state across tests.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The stand-in's clock is Robolectric's, so a test can age the scores it keeps.
@Config(instrumentedPackages = "com.google.android.gms")
@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesControllerTest {
    /**
     * Static, so ids keep growing across tests. Achievements and scores held by the static service
     * from an earlier test then never share an id with a later one.
     */
    private static int ids = 0;
    private Activity activity;
    private GooglePlayGamesController gpgs;
    private GamesClient friend;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        gpgs = GooglePlayGamesController.getInstance();
        gpgs.init("app", 0, true, false, false, false);
    }

    @After
    public void tearDown() {
        gpgs.disconnectClient();
        if (friend != null) {
            friend.disconnect();
        }
        idle();
        GpgsUtil.hideDialog();
        // The instance field is reachable from this package, so it is nulled directly and the next
        // getInstance builds a new controller.
        GooglePlayGamesController.instance = null;
    }

    private static String unique(String prefix) {
        return prefix + (ids++);
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due, without moving the clock. Tests
        // that need time to pass move ShadowSystemClock themselves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sent(String method) {
        List<String> payloads = new ArrayList<String>();
        for (String[] m : UnityPlayer.messages) {
            // Every recorded message must be addressed to GoogleGPGSAgent, or the test fails here.
            assertEquals("GoogleGPGSAgent", m[0]);
            if (m[1].equals(method)) {
                payloads.add(m[2]);
            }
        }
        return payloads;
    }

    private static String last(String method) {
        List<String> payloads = sent(method);
        assertFalse("no message " + method, payloads.isEmpty());
        return payloads.get(payloads.size() - 1);
    }

    /** The fields of one achievement in the last list sent to Unity. */
    private static String[] achievementFields(String id) {
        // The last "f" payload holds one record per achievement, each ended by ^^^ and a newline.
        // The record that starts with the id followed by ||| is split with limit -1, so empty
        // fields keep their positions.
        for (String record : last("f").split("\\^\\^\\^\n")) {
            if (record.startsWith(id + "|||")) {
                return record.split("\\|\\|\\|", -1);
            }
        }
        throw new AssertionError("no achievement " + id);
    }

    private void signIn() {
        gpgs.signIn();
        idle();
        UnityPlayer.messages.clear();
    }

    private IntentForResult nextScreen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** A second player on another device, signed in to the same in-memory service. */
    private GamesClient friend() {
        // A new player with a unique id on the same service. Its connection callbacks do nothing
        // because the tests drive it directly. The field keeps it so tearDown can disconnect it.
        friend = new GamesClient(activity, new Player(unique("friend"), "Friend"), new GamesClient.ConnectionCallbacks() {
            public void onConnected(Bundle hint) {
            }

            public void onDisconnected() {
            }
        }, null);
        friend.connect();
        return friend;
    }

    /** The friend creates a room that invites this device's player; returns the room. */
    private Room friendInvitesMe(RoomUpdateRecorder friendRoom) {
        // The invite goes to "local-player", the id the controller's own player reports after
        // sign-in. This puts the invitation on this device, and the recorder captures the new room
        // in onRoomCreated for the return value.
        friend().createRoom(RoomConfig.builder(friendRoom).setRoomStatusUpdateListener(friendRoom)
                .setMessageReceivedListener(friendRoom)
                .addPlayersToInvite(new ArrayList<String>(Arrays.asList("local-player")))
                .build());
        idle();
        return friendRoom.room;
    }

    private String autoMatchedRoom() {
        // Asks for one to one auto-matched opponents. The room that results has two participants,
        // the local player and an opponent.
        gpgs.autoMatchRoom(1, 1);
        idle();
        return roomId();
    }

    /** The current room's id as getRoomInfo gives it to Unity; "" without a room. */
    private String roomId() {
        // Without a room, getRoomInfo returns "". Splitting "" gives [""], so the id comes out as
        // "".
        return gpgs.getRoomInfo().split("\\|\\|\\|")[0];
    }

    /** The fields of each participant in getRoomInfo: id, name, status, ... */
    private List<String[]> participants() {
        List<String[]> fields = new ArrayList<String[]>();
        // Field 6 of the room info lists the participants separated by ":", each one a
        // comma-separated record. Limit -1 keeps empty fields in both the outer and inner splits.
        for (String participant : gpgs.getRoomInfo().split("\\|\\|\\|", -1)[6].split(":")) {
            fields.add(participant.split(",", -1));
        }
        return fields;
    }

    private String opponent() {
        // Participant 0 is the local player, as getRoomInfoAndCurrentParticipantId checks. In a
        // two-player room, index 1 is therefore the other side.
        return participants().get(1)[0];
    }

    /* ================================================================== Sign-in */

    @Test
    public void initWithoutInternetPermissionLeavesTheControllerUnavailable() {
        // The setUp controller is dropped so a new one is created and initialised after INTERNET
        // has been denied. Its sign-in then leaves it signed out and sends nothing under "a".
        GooglePlayGamesController.instance = null;
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        GooglePlayGamesController denied = GooglePlayGamesController.getInstance();
        denied.init("app", 0, false, false, false, false);
        denied.signIn();
        idle();
        assertFalse(denied.isSignedIn());
        assertTrue(sent("a").isEmpty());
    }

    @Test
    public void signInReportsThePlayerAndShowsTheWelcomeToast() {
        assertFalse(gpgs.isSignedIn());
        gpgs.signIn();
        idle();
        assertTrue(gpgs.isSignedIn());
        assertEquals(Arrays.asList(""), sent("a"));
        // The player payload has 15 fields, with the player id in field 0 and the display name in
        // field 5. The same name also appears in the welcome toast.
        String[] player = last("d").split("\\|\\|\\|", -1);
        assertEquals(15, player.length);
        assertEquals("local-player", player[0]);
        assertEquals("Local Player", player[5]);
        assertEquals("Welcome back, Local Player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithoutNetworkFails() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sign-in fails with one empty "b" payload and sends no "a".
        shadowOf(cm).setActiveNetworkInfo(null);
        gpgs.signIn();
        idle();
        assertFalse(gpgs.isSignedIn());
        assertEquals(Arrays.asList(""), sent("b"));
        assertTrue(sent("a").isEmpty());
    }

    @Test
    public void signOutReportsC() {
        signIn();
        gpgs.signOut();
        idle();
        assertFalse(gpgs.isSignedIn());
        assertEquals(Arrays.asList(""), sent("c"));
    }

    @Test
    public void disconnectAndConnectClient() {
        signIn();
        gpgs.disconnectClient();
        idle();
        assertFalse(gpgs.isSignedIn());
        gpgs.connectClient();
        idle();
        assertTrue(gpgs.isSignedIn());
        // signIn() cleared the log, so the single "a" comes from connectClient. Reconnecting after
        // disconnectClient reports the connection again.
        assertEquals(1, sent("a").size());
    }

    /* ================================================================== Scores and achievements */

    @Test
    public void submitScoreReportsTheLeaderboard() {
        signIn();
        String board = unique("board");
        gpgs.submitScore(board, 120);
        idle();
        assertEquals(Arrays.asList(board), sent("p"));
    }

    @Test
    public void requestsMadeWhileSignedOutAreReplayedOnceOnSignIn() {
        String board = unique("board");
        String unlock = unique("ach");
        String steps = unique("ach");
        GamesClient.defineAchievement(unlock, "Unlock", 0);
        GamesClient.defineAchievement(steps, "Steps", 5);
        // Two scores for one board while signed out are kept as one queued entry, so one "p" is
        // sent for the board after sign-in.
        gpgs.submitScore(board, 10);
        gpgs.submitScore(board, 20);
        gpgs.unlockAchievement(unlock);
        gpgs.incrementAchievement(steps, 2);
        idle();
        assertTrue(sent("p").isEmpty());
        gpgs.signIn();
        idle();
        // The queued requests were sent on sign-in. This disconnect and reconnect must not send
        // them again, which is why each of "p", "r" and "t" appears exactly once.
        gpgs.disconnectClient();
        gpgs.connectClient();
        idle();
        assertEquals(Arrays.asList(board), sent("p"));
        assertEquals(Arrays.asList(unlock), sent("r"));
        assertEquals(Arrays.asList(steps), sent("t"));
        gpgs.loadTopScores(board, 0, 0, 10, true);
        idle();
        // Only the later of the two queued scores was kept.
        assertEquals("20", last("i").split("\\|\\|\\|")[7]);
    }

    @Test
    public void unlockAchievementReportsUnlockOrError() {
        signIn();
        String id = unique("ach");
        GamesClient.defineAchievement(id, "First win", 0);
        gpgs.unlockAchievement(id);
        // An id the service never defined fails. The failure is reported under "s" as id|||3001,
        // while the defined one is reported under "r".
        gpgs.unlockAchievement("undefined");
        idle();
        assertEquals(Arrays.asList(id), sent("r"));
        assertEquals(Arrays.asList("undefined|||3001"), sent("s"));
    }

    @Test
    public void incrementAchievementCountsStepsAndUnlocksAtTheTotal() {
        signIn();
        String id = unique("ach");
        String standard = unique("ach");
        GamesClient.defineAchievement(id, "Five wins", 5);
        GamesClient.defineAchievement(standard, "Standard", 0);
        gpgs.incrementAchievement(id, 3);
        // An achievement defined with zero steps can't be incremented. The failure comes under "u"
        // as id|||3002, while the five-step one reports under "t".
        gpgs.incrementAchievement(standard, 1);
        idle();
        assertEquals(Arrays.asList(id), sent("t"));
        assertEquals(Arrays.asList(standard + "|||3002"), sent("u"));
        // 3 plus 4 steps go past the total of 5. The loaded record shows field 7 held at 5 and
        // field 9 as "0", where a locked standard achievement shows "1".
        gpgs.incrementAchievement(id, 4);
        gpgs.loadAchievements();
        idle();
        String[] fields = achievementFields(id);
        assertEquals("5", fields[7]);
        assertEquals("0", fields[9]);
    }

    @Test
    public void loadAchievementsSendsThirteenFieldsPerAchievement() {
        signIn();
        String id = unique("ach");
        GamesClient.defineAchievement(id, "First win, really", 0);
        gpgs.loadAchievements();
        idle();
        String[] fields = achievementFields(id);
        assertEquals(13, fields.length);
        assertEquals("0", fields[1]);
        // The name is form-URL-encoded in the record, with spaces becoming + and the comma
        // becoming %2C.
        assertEquals("First+win%2C+really", fields[2]);
        // A standard achievement has no steps: the throwing getters fall back to "" and 0.
        assertEquals("", fields[4]);
        assertEquals("0", fields[6]);
        // Field 8 carries the signed-in player's id.
        assertEquals("local-player", fields[8]);
        assertEquals("1", fields[9]);
    }

    @Test
    public void loadAchievementsWithoutClientReportsNotConnected() {
        // setUp only calls init and never signs in, so there is no client and the load fails with
        // NOT_CONNECTED under "k".
        gpgs.loadAchievements();
        idle();
        assertEquals(Arrays.asList("NOT_CONNECTED"), sent("k"));
    }

    /* ================================================================== Screens */

    @Test
    public void showAchievementsOpensTheScreenOrReportsSignedOut() {
        // While signed out, the screen isn't opened and "o" reports USER_NOT_LOGGED_IN. After
        // sign-in the screen is started for a result with request code 19771.
        gpgs.showAchievements();
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("o"));
        signIn();
        gpgs.showAchievements();
        assertEquals(19771, nextScreen().requestCode);
    }

    @Test
    public void showAllLeaderboardsOpensTheScreenOrReportsSignedOut() {
        gpgs.showAllLeaderboards();
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("m"));
        signIn();
        gpgs.showAllLeaderboards();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen().intent.getAction());
    }

    @Test
    public void showLeaderboardsOpensTheInvitationInboxAndJoinsTheChosenInvitation() {
        gpgs.showLeaderboards();
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("x"));
        signIn();
        gpgs.showLeaderboards();
        assertEquals(19772, nextScreen().requestCode);
        // A cancelled inbox result is reported once under "w" and joins nothing, so no "x1" is
        // sent.
        gpgs.onActivityResult(19772, Activity.RESULT_CANCELED, null);
        assertEquals(1, sent("w").size());
        assertTrue(sent("x1").isEmpty());
        Room room = friendInvitesMe(new RoomUpdateRecorder());
        // The invitation id is field 0 of the "w1" payload sent when the friend's invite arrived.
        // The test looks up that invitation and returns it as the inbox's chosen extra.
        Intent answer = new Intent().putExtra(GamesClient.EXTRA_INVITATION,
                GamesClient.findInvitation(last("w1").split("\\|\\|\\|")[0]));
        // The log is cleared so the counts below see only the accepted result. That result also
        // sends exactly one "w", just as the cancel did.
        UnityPlayer.messages.clear();
        gpgs.onActivityResult(19772, Activity.RESULT_OK, answer);
        idle();
        // Accepting joins the friend's room. On the friend's side this player, at index 1, becomes
        // JOINED, and "x1" reports the inviter's participant id.
        assertEquals(Participant.STATUS_JOINED, room.getParticipants().get(1).getStatus());
        assertEquals(room.getRoomId(), roomId());
        assertEquals(Arrays.asList(room.getParticipants().get(0).getParticipantId()), sent("x1"));
        assertEquals(1, sent("w").size());
    }

    @Test
    public void loadLeaderboardScoresOpensTheLeaderboard() {
        signIn();
        // Spaces around the board id are trimmed before it goes into the leaderboard extra. The
        // screen is started with request code 19770.
        gpgs.loadLeaderboardScores(" board ");
        IntentForResult screen = nextScreen();
        assertEquals(19770, screen.requestCode);
        assertEquals("board", screen.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void onActivityResultReportsClosedScreens() {
        signIn();
        // Results for request codes 19770 and 19771 are reported once each, under "l" and "n".
        gpgs.onActivityResult(19770, Activity.RESULT_OK, null);
        gpgs.onActivityResult(19771, Activity.RESULT_OK, null);
        assertEquals(1, sent("l").size());
        assertEquals(1, sent("n").size());
    }

    /* ================================================================== Leaderboards */

    @Test
    public void loadLeaderboardMetadataSendsTheLeaderboardOrErrors() {
        // An empty id fails with INVALID_LEADERBOARD, and a signed-out call fails with
        // USER_NOT_LOGGED_IN. Both are reported under "m" synchronously, with no looper turn.
        gpgs.loadLeaderboardMetadata("");
        gpgs.loadLeaderboardMetadata("board");
        assertEquals(Arrays.asList("INVALID_LEADERBOARD", "USER_NOT_LOGGED_IN"), sent("m"));
        signIn();
        String board = unique("board");
        gpgs.submitScore(board, 5);
        idle();
        // The padded id is trimmed and found, and its metadata comes under "g". An unknown board
        // fails with "1" under "m".
        gpgs.loadLeaderboardMetadata(" " + board + " ");
        gpgs.loadLeaderboardMetadata("unknown");
        idle();
        assertEquals(Arrays.asList(board + "|||" + board + "||||||1"), sent("g"));
        assertEquals(Arrays.asList("1"), sent("m"));
    }

    @Test
    public void loadTopScoresRanksEachPlayersBest() {
        signIn();
        String board = unique("board");
        // The friend submits 500 at once, with a callback that ignores the result. That score
        // outranks both of the local player's.
        friend().submitScoreImmediate((status, result) -> { }, board, 500);
        gpgs.submitScore(board, 300);
        // 200 is below the player's earlier 300, so 300 stays as the player's best. Only two
        // ranked records come back, one per player.
        gpgs.submitScore(board, 200);
        idle();
        gpgs.loadTopScores(board, 0, 0, 10, true);
        idle();
        // This board has no metadata beyond its id, so field 2 comes through as the literal text
        // null.
        assertEquals(board + "|||" + board + "|||null|||1", last("g"));
        String[] records = last("i").split("\\^\\^\\^\n");
        assertEquals(2, records.length);
        String[] first = records[0].split("\\|\\|\\|", -1);
        String[] second = records[1].split("\\|\\|\\|", -1);
        assertEquals(9, first.length);
        assertEquals("Friend", first[1]);
        // Field 6 is the rank and field 7 the score: the friend is first with 500, and the local
        // player second with 300.
        assertEquals("1", first[6]);
        assertEquals("500", first[7]);
        assertEquals("local-player", second[0]);
        assertEquals("2", second[6]);
        assertEquals("300", second[7]);
    }

    @Test
    public void loadTopScoresClampsCountAndMapsSpanAndCollection() {
        signIn();
        String board = unique("board");
        friend().submitScoreImmediate((status, result) -> { }, board, 900);
        idle();
        // Moving the clock two days ahead leaves the friend's 900 older than a day but within a
        // week. The daily and weekly cases below depend on that gap.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        gpgs.submitScore(board, 300);
        idle();
        Object[][] cases = {
            // span (1 daily, 2 weekly, else all time), collection (1 social), maxResults, scores sent
            {1, 0, 10, "300"}, {2, 0, 10, "900,300"}, {0, 0, 10, "900,300"}, {3, 0, 10, "900,300"},
            {0, 1, 10, "300"}, {0, 0, 1, "900"}, {0, 0, 0, "900,300"}, {0, 0, 100, "900,300"}};
        // loadTopScores takes the collection before the span, so the case columns are passed out
        // of their listed order. Each round clears the log and collects field 7 of every record in
        // rank order. Of the two scores, a maxResults of 1 keeps only the top one, while 0 and 100
        // both return the pair.
        for (Object[] c : cases) {
            UnityPlayer.messages.clear();
            gpgs.loadTopScores(board, (Integer) c[1], (Integer) c[0], (Integer) c[2], false);
            idle();
            List<String> scores = new ArrayList<String>();
            for (String record : last("i").split("\\^\\^\\^\n")) {
                scores.add(record.split("\\|\\|\\|")[7]);
            }
            assertEquals(Arrays.toString(c), c[3], String.join(",", scores));
        }
    }

    @Test
    public void loadTopScoresReportsServiceErrors() {
        signIn();
        // A board nobody has scored on fails, and the failure is reported as "1" under "j".
        gpgs.loadTopScores(unique("empty"), 0, 0, 10, false);
        idle();
        assertEquals(Arrays.asList("1"), sent("j"));
    }

    /* ================================================================== Rooms */

    @Test
    public void autoMatchRoomCreatesARoomAndOpensTheWaitingRoom() {
        gpgs.autoMatchRoom(1, 1);
        // While signed out, auto-matching only reports USER_NOT_LOGGED_IN under "z".
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("z"));
        signIn();
        String roomId = autoMatchedRoom();
        assertEquals(1, sent("y").size());
        // "c1" carries roomId|||participant ids, with two ids separated by ":". "k1" repeats the
        // same two fields, and the first "g1" ends with the opponent's participant id.
        String[] connected = last("c1").split("\\|\\|\\|");
        assertEquals(roomId, connected[0]);
        assertEquals(2, connected[1].split(":").length);
        assertEquals(roomId + "|||" + connected[1], last("k1"));
        // After the room connects, the waiting room is started with request code 19774.
        assertEquals(19774, nextScreen().requestCode);
        assertTrue(sent("g1").get(0).endsWith("|||" + opponent()));
    }

    @Test
    public void waitingRoomResultsStartOrLeaveTheRoom() {
        signIn();
        autoMatchedRoom();
        // An OK result from the waiting room is reported once under "m1". A cancel after it leaves
        // the room, so getRoomInfo is empty once the looper runs.
        gpgs.onActivityResult(19774, Activity.RESULT_OK, null);
        assertEquals(1, sent("m1").size());
        gpgs.onActivityResult(19774, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("", gpgs.getRoomInfo());
    }

    @Test
    public void selectPlayersInvitesTheChosenPlayers() {
        gpgs.selectPlayers(1, 3);
        // While signed out, selectPlayers only reports USER_NOT_LOGGED_IN under "b1". After
        // sign-in it starts the picker with request code 19773.
        assertEquals(Arrays.asList("USER_NOT_LOGGED_IN"), sent("b1"));
        signIn();
        gpgs.selectPlayers(1, 3);
        IntentForResult screen = nextScreen();
        assertEquals(19773, screen.requestCode);
        GamesClient other = friend();
        // The result names the friend's player id as the chosen player. The controller then
        // creates a room that invites the friend: "a1" echoes the id, the room status is INVITING,
        // and participant 1 is INVITED.
        Intent result = new Intent().putStringArrayListExtra("players",
                new ArrayList<String>(Arrays.asList(other.getCurrentPlayerId())));
        gpgs.onActivityResult(19773, Activity.RESULT_OK, result);
        idle();
        assertEquals(Arrays.asList(other.getCurrentPlayerId()), sent("a1"));
        assertEquals(String.valueOf(Room.ROOM_STATUS_INVITING), gpgs.getRoomInfo().split("\\|\\|\\|")[4]);
        assertEquals(String.valueOf(Participant.STATUS_INVITED), participants().get(1)[2]);
        // A cancelled selection sends an empty "a1".
        gpgs.onActivityResult(19773, Activity.RESULT_CANCELED, null);
        assertEquals("", last("a1"));
    }

    @Test
    public void handleActivityResultDataDecodesTheParcelledIntent() {
        signIn();
        // The payload is requestCode|||resultCode|||data, where the data is the Base64 of a
        // marshalled Parcel holding the Intent. Two auto-match slots and no named players must
        // come out of it.
        Intent result = new Intent().putExtra("min_automatch_players", 2).putExtra("max_automatch_players", 2)
                .putStringArrayListExtra("players", new ArrayList<String>());
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(result);
        String encoded = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        gpgs.handleActivityResultData("19773|||" + Activity.RESULT_OK + "|||" + encoded);
        idle();
        assertEquals(Arrays.asList(""), sent("a1"));
        // Two auto-matched players plus the local one make three participants.
        assertEquals(3, participants().size());
        // Of these two payloads with no data, one holding only the code and one with code and
        // result, exactly one "n" report is sent.
        gpgs.handleActivityResultData("19771");
        gpgs.handleActivityResultData("19771|||" + Activity.RESULT_OK);
        assertEquals(1, sent("n").size());
    }

    @Test
    public void getRoomInfoAndCurrentParticipantId() {
        signIn();
        assertEquals("", gpgs.getRoomInfo());
        assertEquals("", gpgs.getCurrentParticipantId());
        String roomId = autoMatchedRoom();
        String[] info = gpgs.getRoomInfo().split("\\|\\|\\|", -1);
        // The room info has seven fields. The id is field 0, the local player's id field 1, the
        // room status field 4 and the participant list field 6.
        assertEquals(7, info.length);
        assertEquals(roomId, info[0]);
        assertEquals("local-player", info[1]);
        assertEquals(String.valueOf(Room.ROOM_STATUS_ACTIVE), info[4]);
        assertEquals(participants().get(0)[0], gpgs.getCurrentParticipantId());
        // The local participant's record starts with its id, its URL-encoded name and 2 in the
        // status position.
        assertTrue(info[6].startsWith(gpgs.getCurrentParticipantId() + ",Local+Player,2,"));
    }

    @Test
    public void leaveCurrentRoomLeavesAndClearsTheRoom() {
        signIn();
        // With no room, leaving with an empty or unknown id has no visible effect.
        gpgs.leaveCurrentRoom("");
        gpgs.leaveCurrentRoom("room-never-joined");
        idle();
        Room room = friendInvitesMe(new RoomUpdateRecorder());
        gpgs.joinInvitation(last("w1").split("\\|\\|\\|")[0]);
        idle();
        // An id that doesn't match the current room is ignored, so the room and this player's
        // JOINED status both remain.
        gpgs.leaveCurrentRoom("room-never-joined");
        idle();
        assertEquals(room.getRoomId(), roomId());
        assertEquals(Participant.STATUS_JOINED, room.getParticipants().get(1).getStatus());
        // The padded id is trimmed and matches, so the player leaves. The room info becomes empty,
        // and the friend's room shows the player as LEFT.
        gpgs.leaveCurrentRoom(" " + room.getRoomId() + " ");
        idle();
        assertEquals("", gpgs.getRoomInfo());
        assertEquals(Participant.STATUS_LEFT, room.getParticipants().get(1).getStatus());
    }

    /* ================================================================== Invitations */

    @Test
    public void receivedInvitationIsReportedAndAcceptedThroughTheDialog() {
        signIn();
        RoomUpdateRecorder friendRoom = new RoomUpdateRecorder();
        Room room = friendInvitesMe(friendRoom);
        String inviter = room.getParticipants().get(0).getParticipantId();
        String[] invitation = last("w1").split("\\|\\|\\|");
        assertEquals("Friend", invitation[1]);
        assertEquals(inviter, invitation[2]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog text names the inviting player and the app's label. Pressing the positive
        // button joins the room.
        assertEquals("Friend wants to invite you to play Unity plugins.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(inviter), sent("x1"));
        assertEquals(room.getRoomId(), roomId());
        assertEquals(Participant.STATUS_JOINED, room.getParticipants().get(1).getStatus());
        // The friend's listener gets onPeerJoined with this player's participant id from the
        // friend's room.
        assertEquals(room.getParticipants().get(1).getParticipantId(), friendRoom.joined.get(0));
    }

    @Test
    public void receivedInvitationCanBeDeclinedThroughTheDialog() {
        signIn();
        RoomUpdateRecorder friendRoom = new RoomUpdateRecorder();
        Room room = friendInvitesMe(friendRoom);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList(room.getParticipants().get(0).getParticipantId()), sent("v"));
        assertEquals(Participant.STATUS_DECLINED, room.getParticipants().get(1).getStatus());
        assertEquals(1, friendRoom.declined.size());
    }

    @Test
    public void aNewerInvitationDeclinesTheOneStillOnScreen() {
        signIn();
        Room first = friendInvitesMe(new RoomUpdateRecorder());
        // A second invitation arriving while the first dialog is shown declines the first. Both
        // invitations are still reported under "w1".
        friendInvitesMe(new RoomUpdateRecorder());
        assertEquals(Participant.STATUS_DECLINED, first.getParticipants().get(1).getStatus());
        assertEquals(2, sent("w1").size());
    }

    @Test
    public void joinInvitationJoinsTheRoomById() {
        signIn();
        Room room = friendInvitesMe(new RoomUpdateRecorder());
        String invitationId = last("w1").split("\\|\\|\\|")[0];
        // Spaces around the invitation id are trimmed before joining. "x1" reports that id, and
        // "c1" names the joined room.
        gpgs.joinInvitation(" " + invitationId + " ");
        idle();
        assertEquals(Arrays.asList(invitationId), sent("x1"));
        assertEquals(room.getRoomId(), roomId());
        assertEquals(room.getRoomId(), last("c1").split("\\|\\|\\|")[0]);
    }

    @Test
    public void declineInvitationDeclinesById() {
        signIn();
        RoomUpdateRecorder friendRoom = new RoomUpdateRecorder();
        Room room = friendInvitesMe(friendRoom);
        String invitationId = last("w1").split("\\|\\|\\|")[0];
        // Declining by id is reported under "v" with the invitation id, and this player is marked
        // DECLINED in the friend's room.
        gpgs.declineInvitation(invitationId);
        idle();
        assertEquals(Arrays.asList(invitationId), sent("v"));
        assertEquals(Participant.STATUS_DECLINED, room.getParticipants().get(1).getStatus());
    }

    @Test
    public void invitationPendingAtSignInIsJoined() {
        RoomUpdateRecorder friendRoom = new RoomUpdateRecorder();
        // The friend invites before this player has signed in. Sign-in then finds the pending
        // invitation and joins it, reporting the inviter under "x1".
        Room room = friendInvitesMe(friendRoom);
        gpgs.signIn();
        idle();
        assertEquals(Arrays.asList(room.getParticipants().get(0).getParticipantId()), sent("x1"));
        assertEquals(room.getRoomId(), roomId());
    }

    @Test
    public void roomStatusUpdatesReachUnity() {
        signIn();
        RoomUpdateRecorder friendRoom = new RoomUpdateRecorder();
        Room room = friendInvitesMe(friendRoom);
        gpgs.joinInvitation(last("w1").split("\\|\\|\\|")[0]);
        idle();
        // "l1" reports the room this player joined, with the room id in its first field.
        assertTrue(last("l1").startsWith(room.getRoomId() + "|||"));
        UnityPlayer.messages.clear();
        // When the friend leaves, "h1" and "j1" both end with the friend's participant id, and the
        // friend's own listener records the room id in onLeftRoom.
        friend.leaveRoom(friendRoom, room.getRoomId());
        idle();
        String friendId = room.getParticipants().get(0).getParticipantId();
        assertTrue(last("h1").startsWith(room.getRoomId() + "|||"));
        assertTrue(last("h1").endsWith("|||" + friendId));
        assertTrue(last("j1").endsWith("|||" + friendId));
        assertEquals(room.getRoomId(), friendRoom.left);
        gpgs.leaveCurrentRoom(room.getRoomId());
        idle();
        // After this player leaves, "d1" starts with the room id and getRoomInfo becomes empty.
        assertTrue(last("d1").startsWith(room.getRoomId() + "|||"));
        assertEquals("", gpgs.getRoomInfo());
        gpgs.selectPlayers(1, 3);
        gpgs.onActivityResult(19773, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players",
                new ArrayList<String>(Arrays.asList(friend.getCurrentPlayerId()))));
        idle();
        // Inviting the friend into a new room reports "f1", ending with the invitee's participant
        // id.
        assertTrue(last("f1").endsWith("|||" + participants().get(1)[0]));
    }

    /* ================================================================== Real-time messages */

    @Test
    public void messagesFromPeersReachUnityAsBase64() {
        signIn();
        RoomUpdateRecorder friendRoom = new RoomUpdateRecorder();
        Room room = friendInvitesMe(friendRoom);
        gpgs.joinInvitation(last("w1").split("\\|\\|\\|")[0]);
        idle();
        String me = gpgs.getCurrentParticipantId();
        // The friend sends the bytes 1, 2 and 3 reliably to this player. They reach Unity under
        // "v1" as sender|||Base64, and the Base64 of those bytes is "AQID".
        friend.sendReliableRealTimeMessage(null, new byte[] {1, 2, 3}, room.getRoomId(), me);
        idle();
        String friendId = room.getParticipants().get(0).getParticipantId();
        assertEquals(Arrays.asList(friendId + "|||AQID"), sent("v1"));
    }

    @Test
    public void sendReliableToAllReachesEveryConnectedPeer() {
        signIn();
        String roomId = autoMatchedRoom();
        // sentMessages is a static log that keeps entries from earlier sends, so the test reads
        // only entries added after this size.
        int before = GamesClient.sentMessages.size();
        // The padded room id is trimmed. "n1" reports the room, and the one message logged goes to
        // the opponent with the same bytes.
        gpgs.sendReliableToAll(" " + roomId + " ", "hi".getBytes());
        idle();
        assertEquals(Arrays.asList(roomId), sent("n1"));
        RealTimeMessage message = GamesClient.sentMessages.get(before);
        assertEquals(opponent(), message.getRecipientParticipantId());
        assertArrayEquals("hi".getBytes(), message.getMessageData());
    }

    @Test
    public void sendReliableToRecipientConfirmsDelivery() {
        signIn();
        String roomId = autoMatchedRoom();
        String opponent = opponent();
        gpgs.sendReliableToRecipient(roomId, opponent, "hi".getBytes());
        // Sending to the local participant's own id fails with SENDER_CANNOT_BE_RECIPIENT under
        // "q1". The valid send is confirmed under "p1" with the recipient's id.
        gpgs.sendReliableToRecipient(roomId, gpgs.getCurrentParticipantId(), "hi".getBytes());
        idle();
        assertEquals(Arrays.asList(opponent), sent("p1"));
        assertEquals(Arrays.asList(gpgs.getCurrentParticipantId() + "|||SENDER_CANNOT_BE_RECIPIENT"), sent("q1"));
    }

    @Test
    public void sendUnreliableToAllReportsTheRoom() {
        signIn();
        String roomId = autoMatchedRoom();
        int before = GamesClient.sentMessages.size();
        // 1168 bytes is accepted for an unreliable send, while the same send with 1169 bytes is
        // rejected in messagesAreCheckedBeforeSending.
        gpgs.sendUnreliableToAll(roomId, new byte[1168]);
        idle();
        assertEquals(Arrays.asList(roomId), sent("r1"));
        RealTimeMessage message = GamesClient.sentMessages.get(before);
        assertEquals(opponent(), message.getRecipientParticipantId());
        assertEquals(1168, message.getMessageData().length);
    }

    @Test
    public void sendUnreliableToRecipientsSkipsTheSender() {
        signIn();
        String roomId = autoMatchedRoom();
        String opponent = opponent();
        int before = GamesClient.sentMessages.size();
        // "t1" echoes both ids joined by a comma, before any idle. Only one message is logged,
        // because the sender's own id is skipped.
        gpgs.sendUnreliableToRecipients(roomId, new String[] {opponent, gpgs.getCurrentParticipantId()}, "x".getBytes());
        assertEquals(Arrays.asList(opponent + "," + gpgs.getCurrentParticipantId()), sent("t1"));
        assertEquals(before + 1, GamesClient.sentMessages.size());
    }

    @Test
    public void messagesAreCheckedBeforeSending() {
        signIn();
        String roomId = autoMatchedRoom();
        // Reliable sends to everyone are checked before anything is sent. An empty room id gives
        // INVALID_ROOM, empty data EMPTY_MESSAGE_DATA, and 1401 bytes MESSAGE_EXCEED_LIMIT. Each
        // error comes as roomId|||code under "o1", synchronously.
        gpgs.sendReliableToAll("", "x".getBytes());
        gpgs.sendReliableToAll(roomId, new byte[0]);
        gpgs.sendReliableToAll(roomId, new byte[1401]);
        assertEquals(Arrays.asList("|||INVALID_ROOM", roomId + "|||EMPTY_MESSAGE_DATA",
                roomId + "|||MESSAGE_EXCEED_LIMIT"), sent("o1"));
        // For single-recipient sends the error payload starts with the recipient instead of the
        // room. An empty recipient gives INVALID_RECIPIENT, null data EMPTY_MESSAGE_DATA, and an
        // empty room INVALID_ROOM. An empty recipient array gives INVALID_RECIPIENTS.
        gpgs.sendReliableToRecipient(roomId, "", "x".getBytes());
        gpgs.sendReliableToRecipient(roomId, "p", null);
        gpgs.sendReliableToRecipient("", "p", "x".getBytes());
        gpgs.sendUnreliableToRecipients(roomId, new String[0], "x".getBytes());
        assertEquals(Arrays.asList("|||INVALID_RECIPIENT", "p|||EMPTY_MESSAGE_DATA", "p|||INVALID_ROOM",
                "|||INVALID_RECIPIENTS"), sent("q1"));
        // 1169 bytes is over the limit for an unreliable send to everyone. That error is reported
        // under "s1".
        gpgs.sendUnreliableToAll(roomId, new byte[1169]);
        assertEquals(Arrays.asList(roomId + "|||MESSAGE_EXCEED_LIMIT"), sent("s1"));
        // For unreliable sends to a recipient list, errors start with the comma-joined ids. A null
        // room counts as invalid, the same as an empty one.
        gpgs.sendUnreliableToRecipients(roomId, new String[] {"a", "b"}, new byte[1169]);
        gpgs.sendUnreliableToRecipients(null, new String[] {"a"}, "x".getBytes());
        assertEquals(Arrays.asList("a,b|||MESSAGE_EXCEED_LIMIT", "a|||INVALID_ROOM"), sent("u1"));
        // None of the rejected sends reaches the success report under "n1".
        assertTrue(sent("n1").isEmpty());
    }

    /** The other device's room listeners: keeps what the test reads. */
    static class RoomUpdateRecorder implements RoomUpdateListener, RoomStatusUpdateListener,
            RealTimeMessageReceivedListener {
        /**
         * Set by onRoomCreated, which friendInvitesMe reads right after idle. It stays null if the
         * friend's room hasn't been created yet.
         */
        Room room;
        String left;
        /**
         * joined and declined collect participant ids from every onPeerJoined and onPeerDeclined
         * call, in arrival order.
         */
        List<String> joined = new ArrayList<String>();
        List<String> declined = new ArrayList<String>();

        public void onRoomCreated(int status, Room room) {
            this.room = room;
        }

        public void onLeftRoom(int status, String roomId) {
            left = roomId;
        }

        public void onPeerJoined(Room room, List<String> ids) {
            joined.addAll(ids);
        }

        public void onPeerDeclined(Room room, List<String> ids) {
            declined.addAll(ids);
        }

        public void onJoinedRoom(int status, Room room) { }
        public void onRoomConnected(int status, Room room) { }
        public void onConnectedToRoom(Room room) { }
        public void onDisconnectedFromRoom(Room room) { }
        public void onPeerInvitedToRoom(Room room, List<String> ids) { }
        public void onPeerLeft(Room room, List<String> ids) { }
        public void onPeersConnected(Room room, List<String> ids) { }
        public void onPeersDisconnected(Room room, List<String> ids) { }
        public void onRoomAutoMatching(Room room) { }
        public void onRoomConnecting(Room room) { }
        public void onRealTimeMessageReceived(RealTimeMessage message) { }
    }
}
