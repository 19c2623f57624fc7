// Stand-in for the Google Play game services client (the old GamesClient API; not served on any registry here).
// The service is in memory and shared by every client in the process: scores kept per leaderboard and loaded
// back ranked, achievements whose state changes when unlocked or incremented, real-time rooms created, joined
// and left with their participants, and messages recorded and delivered to the recipients' room listeners.
// Sign-in succeeds on connect while the device has a network. The games screens are plain Intents that the
// host answers through onActivityResult. Results reach the listeners through the main looper.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardMetadataLoadedListener;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Imitates the old Play game services client with an in-memory service kept in static fields and
 * shared by every client in the process, so clients built with different Player objects meet one
 * another in the same leaderboards and rooms. Unlike the real service, nothing leaves the device:
 * sign-in needs only an active network, auto-matched opponents are invented on the spot and join
 * at once, and messages go straight to the other local clients' listeners.
 */
public class GamesClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;
    public static final int STATUS_REAL_TIME_MESSAGE_SEND_FAILED = 7001;
    public static final int STATUS_REAL_TIME_ROOM_NOT_JOINED = 7004;
    public static final String EXTRA_INVITATION = "invitation";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_ROOM_ID = "com.google.android.gms.games.ROOM_ID";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The account signed in on this device; other players are other clients built with their own Player. */
    private static final Player DEVICE_ACCOUNT = new Player("local-player", "Local Player");

    /** Every real-time message sent, in order, whether or not its recipient had a listener. */
    public static final List<RealTimeMessage> sentMessages = new ArrayList<RealTimeMessage>();

    private static final Map<String, Integer> achievementTotalSteps = new LinkedHashMap<String, Integer>();
    private static final Map<String, String> achievementNames = new HashMap<String, String>();
    /** player id + "/" + achievement id -> {current steps, unlocked (1 or 0), last update time}. */
    private static final Map<String, long[]> achievementProgress = new HashMap<String, long[]>();
    private static final Map<String, List<LeaderboardScore>> submittedScores = new LinkedHashMap<String, List<LeaderboardScore>>();
    private static final Map<String, Room> rooms = new HashMap<String, Room>();
    private static final Map<String, Invitation> invitations = new HashMap<String, Invitation>();
    private static final Map<String, Invitation> undeliveredInvitations = new HashMap<String, Invitation>();
    private static final Map<String, GamesClient> connectedClients = new HashMap<String, GamesClient>();
    private static int nextId = 1;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Player player;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Map<String, RoomConfig> roomConfigs = new HashMap<String, RoomConfig>();
    private OnInvitationReceivedListener invitationListener;
    private boolean connected = false;

    public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this(context, DEVICE_ACCOUNT, callbacks, failedListener);
    }

    public GamesClient(Context context, Player player, ConnectionCallbacks callbacks,
            OnConnectionFailedListener failedListener) {
        this.context = context;
        this.player = player;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** The console's part: declares an achievement; totalSteps 0 makes it a standard one. */
    public static synchronized void defineAchievement(String achievementId, String name, int totalSteps) {
        achievementTotalSteps.put(achievementId, totalSteps);
        achievementNames.put(achievementId, name);
    }

    public static synchronized Invitation findInvitation(String invitationId) {
        return invitations.get(invitationId);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized String newId(String prefix) {
        return prefix + "_" + (nextId++);
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("GamesClient is not connected.");
        }
    }

    /* ============================================================================ Connection */

    public void connect() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Connecting fails here only when no network is active, and the failure result carries no
        // error code or resolution, unlike the real client, which signs in through Play services
        // and can report a sign-in that needs user action.
        if (network == null || !network.isConnected()) {
            post(() -> failedListener.onConnectionFailed(new ConnectionResult()));
            return;
        }
        connected = true;
        Bundle hint = null;
        synchronized (GamesClient.class) {
            connectedClients.put(player.getPlayerId(), this);
            Invitation invitation = undeliveredInvitations.remove(player.getPlayerId());
            if (invitation != null) {
                hint = new Bundle();
                hint.putParcelable(EXTRA_INVITATION, invitation);
            }
        }
        final Bundle connectionHint = hint;
        post(() -> callbacks.onConnected(connectionHint));
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            synchronized (GamesClient.class) {
                connectedClients.remove(player.getPlayerId());
            }
            post(() -> callbacks.onDisconnected());
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Player getCurrentPlayer() {
        return connected ? player : null;
    }

    public String getCurrentPlayerId() {
        return connected ? player.getPlayerId() : null;
    }

    /* ============================================================================ Screens */

    public Intent getAchievementsIntent() {
        checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public Intent getAllLeaderboardsIntent() {
        checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getInvitationInboxIntent() {
        checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
    }

    public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
        checkConnected();
        return new Intent("com.google.android.gms.games.SELECT_PLAYERS")
                .putExtra(RoomConfig.MIN_AUTOMATCH_PLAYERS, minPlayers)
                .putExtra(RoomConfig.MAX_AUTOMATCH_PLAYERS, maxPlayers);
    }

    /**
     * minParticipantsToStart is ignored in this stub and only the room id goes into the intent,
     * while the real waiting room uses that minimum to decide when the game may start.
     */
    public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
        checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                .putExtra(EXTRA_ROOM_ID, room.getRoomId());
    }

    /* ============================================================================ Leaderboards */

    public void submitScoreImmediate(final OnScoreSubmittedListener listener, final String leaderboardId, long score) {
        checkConnected();
        synchronized (GamesClient.class) {
            List<LeaderboardScore> scores = submittedScores.get(leaderboardId);
            if (scores == null) {
                scores = new ArrayList<LeaderboardScore>();
                submittedScores.put(leaderboardId, scores);
            }
            scores.add(new LeaderboardScore(player, 0, score, System.currentTimeMillis()));
        }
        post(() -> listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult(leaderboardId)));
    }

    /** Gives one leaderboard, or all of them for a null id; a leaderboard exists once a score was submitted to it. */
    public void loadLeaderboardMetadata(final OnLeaderboardMetadataLoadedListener listener, String leaderboardId) {
        checkConnected();
        final List<Leaderboard> found = new ArrayList<Leaderboard>();
        synchronized (GamesClient.class) {
            for (String id : submittedScores.keySet()) {
                if (leaderboardId == null || leaderboardId.equals(id)) {
                    found.add(new Leaderboard(id));
                }
            }
        }
        final int status = found.isEmpty() && leaderboardId != null ? STATUS_INTERNAL_ERROR : STATUS_OK;
        post(() -> listener.onLeaderboardMetadataLoaded(status, new LeaderboardBuffer(found)));
    }

    /**
     * Each player's best score in the time span (0 daily, 1 weekly, 2 all time), ranked, at most maxResults.
     * The social collection (1) holds only the players in the current player's circles: here, the player alone.
     */
    public void loadTopScores(final OnLeaderboardScoresLoadedListener listener, String leaderboardId, int timeSpan,
            int collection, int maxResults, boolean forceReload) {
        checkConnected();
        // Daily and weekly spans here are rolling windows of 24 hours and 7 days ending now, not
        // the real service's calendar periods, and forceReload is ignored because nothing is
        // cached.
        long since = timeSpan == 0 ? System.currentTimeMillis() - DAY_MS
                : timeSpan == 1 ? System.currentTimeMillis() - 7 * DAY_MS : Long.MIN_VALUE;
        final List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
        List<LeaderboardScore> submitted;
        synchronized (GamesClient.class) {
            submitted = submittedScores.get(leaderboardId);
            submitted = submitted == null ? null : new ArrayList<LeaderboardScore>(submitted);
        }
        if (submitted == null) {
            post(() -> listener.onLeaderboardScoresLoaded(STATUS_INTERNAL_ERROR, null, null));
            return;
        }
        Map<String, LeaderboardScore> best = new LinkedHashMap<String, LeaderboardScore>();
        for (LeaderboardScore s : submitted) {
            String holderId = s.getScoreHolder().getPlayerId();
            LeaderboardScore old = best.get(holderId);
            if (s.getTimestampMillis() >= since && (collection != 1 || holderId.equals(player.getPlayerId()))
                    && (old == null || s.getRawScore() > old.getRawScore())) {
                best.put(holderId, s);
            }
        }
        List<LeaderboardScore> sorted = new ArrayList<LeaderboardScore>(best.values());
        Collections.sort(sorted, (a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        for (int i = 0; i < sorted.size() && i < maxResults; i++) {
            LeaderboardScore s = sorted.get(i);
            ranked.add(new LeaderboardScore(s.getScoreHolder(), i + 1, s.getRawScore(), s.getTimestampMillis()));
        }
        final LeaderboardBuffer leaderboard = new LeaderboardBuffer(Arrays.asList(new Leaderboard(leaderboardId)));
        post(() -> listener.onLeaderboardScoresLoaded(STATUS_OK, leaderboard, new LeaderboardScoreBuffer(ranked)));
    }

    /* ============================================================================ Achievements */

    public void loadAchievements(final OnAchievementsLoadedListener listener) {
        checkConnected();
        final List<Achievement> list = new ArrayList<Achievement>();
        synchronized (GamesClient.class) {
            for (Map.Entry<String, Integer> entry : achievementTotalSteps.entrySet()) {
                long[] progress = achievementProgress.get(player.getPlayerId() + "/" + entry.getKey());
                if (progress == null) {
                    progress = new long[] {0, 0, 0};
                }
                // Each defined achievement comes back as unlocked or revealed; the hidden state
                // the real service has is never produced here.
                list.add(new Achievement(entry.getKey(), achievementNames.get(entry.getKey()), entry.getValue(),
                        (int) progress[0], progress[1] == 1 ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED,
                        player, progress[2]));
            }
        }
        post(() -> listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(list)));
    }

    public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId) {
        updateAchievement(listener, achievementId, -1);
    }

    public void incrementAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId, int numSteps) {
        updateAchievement(listener, achievementId, numSteps);
    }

    /** steps -1 unlocks; otherwise adds steps to an incremental achievement, which unlocks at its total. */
    private void updateAchievement(final OnAchievementUpdatedListener listener, final String achievementId, int steps) {
        checkConnected();
        int status = STATUS_OK;
        synchronized (GamesClient.class) {
            Integer total = achievementTotalSteps.get(achievementId);
            if (total == null) {
                status = STATUS_ACHIEVEMENT_UNKNOWN;
            } else if (steps >= 0 && total == 0) {
                status = STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
            } else {
                String key = player.getPlayerId() + "/" + achievementId;
                long[] progress = achievementProgress.get(key);
                if (progress == null) {
                    progress = new long[] {0, 0, 0};
                    achievementProgress.put(key, progress);
                }
                progress[0] = steps < 0 ? total : Math.min(total, progress[0] + steps);
                progress[1] = progress[0] >= total ? 1 : 0;
                progress[2] = System.currentTimeMillis();
            }
        }
        final int result = status;
        post(() -> listener.onAchievementUpdated(result, achievementId));
    }

    /* ============================================================================ Real-time rooms */

    public void registerInvitationListener(OnInvitationReceivedListener listener) {
        checkConnected();
        this.invitationListener = listener;
    }

    /**
     * The creator joins at once; invited players get an invitation, and an auto-match criteria's minimum is met
     * by auto-matched opponents who join and connect.
     */
    public void createRoom(RoomConfig config) {
        checkConnected();
        final Room room = new Room(newId("room"), player.getPlayerId());
        final Participant me = new Participant(newId("p"), player, Participant.STATUS_JOINED, true);
        final List<String> matched = new ArrayList<String>();
        final List<String> invitedIds = new ArrayList<String>();
        synchronized (GamesClient.class) {
            rooms.put(room.getRoomId(), room);
            roomConfigs.put(room.getRoomId(), config);
            room.getParticipants().add(me);
            Game game = new Game(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            for (String playerId : config.getInvitedPlayerIds()) {
                GamesClient invitee = connectedClients.get(playerId);
                Player invited = invitee != null ? invitee.player : new Player(playerId, playerId);
                Participant invitedParticipant = new Participant(newId("p"), invited, Participant.STATUS_INVITED, false);
                room.getParticipants().add(invitedParticipant);
                invitedIds.add(invitedParticipant.getParticipantId());
                final Invitation invitation = new Invitation(newId("inv"), room.getRoomId(), me, game);
                invitations.put(invitation.getInvitationId(), invitation);
                if (invitee != null && invitee.invitationListener != null) {
                    final OnInvitationReceivedListener listener = invitee.invitationListener;
                    post(() -> listener.onInvitationReceived(invitation));
                } else {
                    undeliveredInvitations.put(playerId, invitation);
                }
            }
            Bundle criteria = config.getAutoMatchCriteria();
            // Auto-matching here adds exactly the criteria's minimum of invented opponents, each a
            // fresh Player already joined and connected, instead of matching real players over
            // time; the maximum is not read.
            int opponents = criteria == null ? 0 : criteria.getInt(RoomConfig.MIN_AUTOMATCH_PLAYERS);
            for (int i = 1; i <= opponents; i++) {
                Participant opponent = new Participant(newId("p"),
                        new Player(newId("automatch"), "Opponent " + i), Participant.STATUS_JOINED, true);
                room.getParticipants().add(opponent);
                matched.add(opponent.getParticipantId());
            }
        }
        final RoomStatusUpdateListener status = config.getRoomStatusUpdateListener();
        post(() -> {
            config.getRoomUpdateListener().onRoomCreated(STATUS_OK, room);
            if (status != null) {
                status.onRoomConnecting(room);
                if (!invitedIds.isEmpty()) {
                    status.onPeerInvitedToRoom(room, invitedIds);
                }
                status.onConnectedToRoom(room);
                if (!matched.isEmpty()) {
                    status.onRoomAutoMatching(room);
                    status.onPeerJoined(room, matched);
                    status.onPeersConnected(room, matched);
                }
            }
            if (room.getStatus() == Room.ROOM_STATUS_ACTIVE) {
                config.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
            }
        });
    }

    public void joinRoom(final RoomConfig config) {
        checkConnected();
        Invitation invitation;
        final Room room;
        Participant me = null;
        synchronized (GamesClient.class) {
            invitation = invitations.remove(config.getInvitationId());
            room = invitation == null ? null : rooms.get(invitation.getRoomId());
            if (room != null) {
                for (Participant p : room.getParticipants()) {
                    if (p.getPlayer().getPlayerId().equals(player.getPlayerId())) {
                        me = p;
                    }
                }
                if (me == null) {
                    me = new Participant(newId("p"), player, Participant.STATUS_JOINED, true);
                    room.getParticipants().add(me);
                }
                me.setStatus(Participant.STATUS_JOINED, true);
                roomConfigs.put(room.getRoomId(), config);
            }
        }
        if (room == null) {
            post(() -> config.getRoomUpdateListener().onJoinedRoom(STATUS_REAL_TIME_ROOM_NOT_JOINED, null));
            return;
        }
        final List<String> joined = Arrays.asList(me.getParticipantId());
        post(() -> {
            config.getRoomUpdateListener().onJoinedRoom(STATUS_OK, room);
            if (config.getRoomStatusUpdateListener() != null) {
                config.getRoomStatusUpdateListener().onRoomConnecting(room);
                config.getRoomStatusUpdateListener().onConnectedToRoom(room);
            }
            if (room.getStatus() == Room.ROOM_STATUS_ACTIVE) {
                config.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
            }
        });
        for (final RoomStatusUpdateListener peer : peerStatusListeners(room)) {
            post(() -> {
                peer.onPeerJoined(room, joined);
                peer.onPeersConnected(room, joined);
            });
        }
    }

    public void declineRoomInvitation(String invitationId) {
        checkConnected();
        final Room room;
        final List<String> declined = new ArrayList<String>();
        synchronized (GamesClient.class) {
            Invitation invitation = invitations.remove(invitationId);
            room = invitation == null ? null : rooms.get(invitation.getRoomId());
            if (room == null) {
                return;
            }
            for (Participant p : room.getParticipants()) {
                if (p.getPlayer().getPlayerId().equals(player.getPlayerId())) {
                    p.setStatus(Participant.STATUS_DECLINED, false);
                    declined.add(p.getParticipantId());
                }
            }
        }
        for (final RoomStatusUpdateListener peer : peerStatusListeners(room)) {
            post(() -> peer.onPeerDeclined(room, declined));
        }
    }

    public void leaveRoom(final RoomUpdateListener listener, final String roomId) {
        checkConnected();
        final Room room;
        final List<String> left = new ArrayList<String>();
        final RoomConfig config;
        synchronized (GamesClient.class) {
            room = rooms.get(roomId);
            config = roomConfigs.remove(roomId);
            if (room != null && config != null) {
                for (Participant p : room.getParticipants()) {
                    if (p.getPlayer().getPlayerId().equals(player.getPlayerId())) {
                        p.setStatus(Participant.STATUS_LEFT, false);
                        left.add(p.getParticipantId());
                    }
                }
            }
        }
        if (left.isEmpty()) {
            post(() -> listener.onLeftRoom(STATUS_REAL_TIME_ROOM_NOT_JOINED, roomId));
            return;
        }
        if (config.getRoomStatusUpdateListener() != null) {
            post(() -> config.getRoomStatusUpdateListener().onDisconnectedFromRoom(room));
        }
        post(() -> listener.onLeftRoom(STATUS_OK, roomId));
        for (final RoomStatusUpdateListener peer : peerStatusListeners(room)) {
            post(() -> {
                peer.onPeerLeft(room, left);
                peer.onPeersDisconnected(room, left);
            });
        }
    }

    /** The status listeners of the other connected local clients in the room. */
    private List<RoomStatusUpdateListener> peerStatusListeners(Room room) {
        List<RoomStatusUpdateListener> listeners = new ArrayList<RoomStatusUpdateListener>();
        synchronized (GamesClient.class) {
            for (GamesClient client : connectedClients.values()) {
                RoomConfig config = client.roomConfigs.get(room.getRoomId());
                if (client != this && config != null && config.getRoomStatusUpdateListener() != null) {
                    listeners.add(config.getRoomStatusUpdateListener());
                }
            }
        }
        return listeners;
    }

    /* ============================================================================ Real-time messages */

    public int sendReliableRealTimeMessage(final RealTimeReliableMessageSentListener listener, byte[] messageData,
            String roomId, final String recipientParticipantId) {
        checkConnected();
        final int token;
        synchronized (GamesClient.class) {
            token = nextId++;
        }
        final int status = deliver(messageData, roomId, recipientParticipantId) ? STATUS_OK
                : STATUS_REAL_TIME_MESSAGE_SEND_FAILED;
        if (listener != null) {
            post(() -> listener.onRealTimeMessageSent(status, token, recipientParticipantId));
        }
        return token;
    }

    /**
     * Unreliable messages here reach every connected recipient in order, never dropped or
     * reordered as the real unreliable channel may do.
     */
    public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, List<String> recipientParticipantIds) {
        checkConnected();
        int status = STATUS_OK;
        for (String recipient : recipientParticipantIds) {
            if (!deliver(messageData, roomId, recipient)) {
                status = STATUS_REAL_TIME_MESSAGE_SEND_FAILED;
            }
        }
        return status;
    }

    public int sendUnreliableRealTimeMessageToAll(byte[] messageData, String roomId) {
        checkConnected();
        Room room;
        synchronized (GamesClient.class) {
            room = rooms.get(roomId);
        }
        if (room == null) {
            return STATUS_REAL_TIME_ROOM_NOT_JOINED;
        }
        String me = room.getParticipantId(player.getPlayerId());
        for (Participant p : new ArrayList<Participant>(room.getParticipants())) {
            if (p.isConnectedToRoom() && !p.getParticipantId().equals(me)) {
                deliver(messageData, roomId, p.getParticipantId());
            }
        }
        return STATUS_OK;
    }

    /** Records the message and hands it to the recipient's room listener; false when the recipient is not connected. */
    private boolean deliver(byte[] messageData, String roomId, String recipientParticipantId) {
        synchronized (GamesClient.class) {
            Room room = rooms.get(roomId);
            if (room == null || !roomConfigs.containsKey(roomId)) {
                return false;
            }
            for (Participant p : room.getParticipants()) {
                if (p.getParticipantId().equals(recipientParticipantId) && p.isConnectedToRoom()) {
                    final RealTimeMessage message = new RealTimeMessage(room.getParticipantId(player.getPlayerId()),
                            recipientParticipantId, messageData.clone());
                    // This record of sent messages has no counterpart in the real client.
                    sentMessages.add(message);
                    GamesClient recipient = connectedClients.get(p.getPlayer().getPlayerId());
                    RoomConfig config = recipient == null ? null : recipient.roomConfigs.get(roomId);
                    if (config != null && config.getMessageReceivedListener() != null) {
                        final RoomConfig target = config;
                        post(() -> target.getMessageReceivedListener().onRealTimeMessageReceived(message));
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
