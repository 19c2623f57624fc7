/*
 * Wraps the Facebook Android SDK's Session and Request classes for a Unity game, and keeps login
 * state, the signed-in user, friend scores and queued work in instance fields. Most calls from
 * Unity check or trim their arguments and then either post a runnable to the activity's UI thread
 * or build a Graph Request and run it with executeBatchAsync. Results and errors go back through
 * FacebookBridge.getInstance(). When an open session lacks
 * FacebookConstants.REQUESTED_PERMISSIONS, the score, message and photo calls store their
 * arguments in the pending fields and go through retryLogin instead. The helpers postForm,
 * httpGet, fetchScores, fetchAchievements and checkAccessToken block the calling thread on
 * HttpURLConnection and return raw or '|||'-joined text.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.android.Util;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance holds all plugin state. It must be created after UnityPlayer.currentActivity
 * is set, because field initialization reads that activity.
 */
class FacebookManager {

    /**
     * Prefix for the key-hash log line that the constructor writes under the 'Unity' tag.
     */
    private static final String SDK_NAME = "EvviVan-Facebook-SNS";

    /**
     * Read once at construction. Every runOnUiThread call and package lookup goes through this
     * activity, so a later change of currentActivity is not picked up.
     */
    Activity activity = UnityPlayer.currentActivity;
    String appId = null;
    private String appSecret = null;
    private String serverUrl = null;
    private String achievementUrl = null;
    /**
     * Base64 SHA digest of the signing certificate, filled by computeKeyHash in the constructor
     * and mixed into the signed score and achievement checksums. It is null when the lookup
     * failed.
     */
    private String keyHash = null;
    boolean allowSso = true;
    boolean allowWebLogin = true;
    /**
     * Read by needsLogin and openPublishSession. When true, openPublishSession opens with publish
     * rather than read permissions, provided publishEnabled is also true.
     */
    boolean publishPending = false;
    GraphUser currentUser = null;
    /**
     * Friends keyed by id. findBestFriend, sendAppRequest and showInviteDialog read it, and reset
     * clears it.
     */
    Map<String, FriendInfo> friendsById = new HashMap();
    /**
     * Latest score per user id as parsed by fetchScores. findBestFriend and postFriendComparison
     * look friends' scores up here.
     */
    private Map<String, Integer> friendScores = new HashMap();
    FriendPickerCallback friendPickerCallback = new FriendPickerCallback( this );
    DialogCallback dialogCallback = new DialogCallback( this );
    /**
     * Set from the constructor's forceWebLogin argument, not from a publish setting.
     */
    boolean publishEnabled = false;
    private boolean keyHashLogging = false;
    /**
     * Permissions passed to every OpenRequest. The default is the immutable
     * Collections.emptyList(), which stays in place unless the constructor receives a non-null
     * list.
     */
    private List<String> requestedPermissions = Collections.emptyList();
    private SessionDefaultAudience defaultAudience = SessionDefaultAudience.FRIENDS;
    private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
    FacebookSessionHandler sessionCallback = new FacebookSessionHandler( this );
    boolean sessionOpenPending = false;
    boolean sessionClosing = false;
    boolean dialogPending = false;
    boolean readOpenRequested = false;
    boolean publishOpenRequested = false;
    boolean feedPending = false;
    PendingAction pendingAction = null;
    /**
     * The pending fields hold the arguments of uploadPhoto, uploadPhotoData, submitScore and
     * postMessage while those calls wait for retryLogin. Each data and caption pair is set
     * together.
     */
    byte[] pendingImageData = null;
    String pendingCaption = null;
    Integer pendingScore = null;
    String pendingMessage = null;
    byte[] pendingPhotoData = null;
    String pendingPhotoCaption = null;
    ActionListener actionListener = null;
    /**
     * App access token, fetched on first use by postScore or postAchievement through
     * fetchAppAccessToken and then kept. getAppToken returns it, or '' when it is missing.
     */
    String appAccessToken = null;
    /**
     * Id of the signed-in user. Score, achievement, request-deletion and comparison calls do
     * nothing or report an error while it is null, and reset sets it back to null.
     */
    String userId = null;
    String userName = null;
    /**
     * This user's score as found in the last fetchScores response. postFriendComparison compares
     * against it, and it fills the $mscore placeholder.
     */
    int myScore = 0;
    private boolean scoresLoaded = false;
    boolean friendsEnabled = true;
    /**
     * Stops openSession and openPublishSession from starting a second open while one is running.
     * Those methods clear it themselves only when they start no open; reset also clears it.
     */
    boolean loginInFlight = false;
    boolean postPending = false;
    Handler handler = null;
    WebDialog webDialog = null;
    List<String> pendingPermissions = Collections.emptyList();
    /**
     * Trimmed page name saved by openPage. fetchLikes uses it as the id it passes on.
     */
    String lastStatus = null;
    List<String> pendingPermissionList = null;
    /**
     * When sendPhoto has to request user_photos first, this holds userId, photo id, width and
     * height as four strings, in that order.
     */
    ArrayList<String> pendingPhotoArgs = new ArrayList();
    UserListener userListener = new UserListener(this);
    FriendsListener friendsListener = new FriendsListener(this);
    boolean loginPending = false;
    boolean friendsRequested = false;
    boolean autoRequestPublishPermissions = false;
    boolean publishPermissionsRequested = false;
    boolean accessTokenValid = true;
    boolean retryOnFailure = true;
    int lastPostedScore = 0;
    List<String> pendingRequestIds = null;

    /**
     * Stores the configuration, computes the key hash, and queues HandlerInitializer and, only
     * when appId and appSecret are both non-empty, LoadUserRunnable on the UI thread.
     */
    FacebookManager(String appId, String appSecret, boolean allowSso, boolean allowWebLogin, boolean forceWebLogin, boolean keyHashLogging, List<String> permissions, String serverUrl, String achievementUrl) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.allowSso = allowSso;
        this.allowWebLogin = allowWebLogin;
        this.publishEnabled = forceWebLogin;
        this.keyHashLogging = keyHashLogging;
        // The URLs are trimmed here so that postScoreSigned, postAchievementSigned, submitScore
        // and postMessage can test for emptiness with length() alone.
        this.serverUrl = serverUrl == null ? null : serverUrl.trim();
        this.achievementUrl = achievementUrl == null ? null : achievementUrl.trim();
        // A null list keeps the empty default, so OpenRequest.setPermissions never receives null
        // from this class.
        if(permissions != null) {
            this.requestedPermissions = permissions;
        }

        // The hash is computed before the log line so it can be shown to the developer. The
        // checksums in the signed posts need it later too.
        this.keyHash = this.computeKeyHash();
        if(keyHashLogging) {
            Log.i("Unity", SDK_NAME + " Computed keyHash: [" + this.keyHash + "] " + "Please register it at Facebook Developer Site to make your App work.");
        }

        // Called on the UI thread, runOnUiThread runs the runnable at once; called elsewhere, it
        // queues it. Either way HandlerInitializer runs before LoadUserRunnable.
        this.activity.runOnUiThread(new HandlerInitializer(this));
        if(appId != null && appId.length() > 0 && appSecret != null && appSecret.length() > 0) {
            this.activity.runOnUiThread(new LoadUserRunnable(this));
        }

    }

    /**
     * Sends the encodeParams text as the POST body and returns the whole response body, error
     * bodies included. Any exception makes it return null. It blocks the calling thread for up to
     * the two FacebookConstants timeouts.
     */
    private String postForm(String url, List<NameValuePair> params) {
        String response = null;
        HttpURLConnection con = null;

        try {
            String body = this.encodeParams(params);
            con = (HttpURLConnection)(new URL(url)).openConnection();
            con.setReadTimeout(FacebookConstants.RETRY_DELAY_MS);
            con.setConnectTimeout(FacebookConstants.POLL_INTERVAL_MS);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.connect();
            // encodeParams returns null for a null or empty list. In that case the request goes
            // out with no body.
            if(body != null && body.length() > 0) {
                OutputStream stream = con.getOutputStream();
                if(stream != null) {
                    stream.write(body.getBytes());
                    stream.flush();
                    stream.close();
                }
            }

            InputStream input = null;
            int resCode = con.getResponseCode();
            // For status 400 and above the body is read from getErrorStream. This way the Graph
            // API's error JSON reaches the caller instead of ending in an IOException from
            // getInputStream.
            if(resCode >= 400) {
                input = con.getErrorStream();
            } else {
                input = con.getInputStream();
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();

            String line;
            // readLine drops the line terminators, so a body of several lines comes back as one
            // string with the lines joined directly.
            while((line = in.readLine()) != null) {
                buffer.append(line);
            }

            response = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released even after an exception.
            if(con != null) {
                con.disconnect();
            }
        }

        return response;
    }

    // Result format: "success|||fbErrorCode|||sdkErrorCode|||message"
    private String buildResult(boolean success, int fbError, int sdkError, String message) {
        // A null message becomes '', so all four fields are always present. For example,
        // buildResult(false, 0, 1, null) gives '0|||0|||1|||'.
        if(message == null) {
            message = "";
        }

        return String.valueOf(success?1:0) + "|||" + String.valueOf(fbError) + "|||" + String.valueOf(sdkError) + "|||" + message;
    }

    /**
     * Writes two hex digits per byte, high nibble first, and lowercases the result. For example,
     * the bytes {0x0F, 0xA2} give '0fa2'. Null input returns null.
     */
    private String toHex(byte[] data) {
        if(data != null) {
            char DIGITS[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            char[] out = new char[data.length << 1];
            int i = 0;

            for (int pos = 0; i < data.length; ++i) {
                // The mask with 240 before the unsigned shift keeps a negative byte from
                // sign-extending. For -94 (0xA2), 240 & -94 is 160, and 160 >>> 4 is 10, the digit
                // 'A'.
                out[pos++] = DIGITS[(240 & data[i]) >>> 4];
                out[pos++] = DIGITS[15 & data[i]];
            }

            return (new String(out)).toLowerCase();
        } else {
            return null;
        }
    }

    /**
     * Like the other report methods, it forwards only the exception's message, and a null
     * exception sends nothing.
     */
    void reportCaptureError(Exception e) {
        if(e != null) {
            FacebookBridge.getInstance().sendCaptureError(e.getMessage());
        }
    }

    /**
     * Sends the message to the bridge's friend-picker error channel. A null exception is ignored.
     */
    void reportFriendPickerError(Exception e) {
        if(e != null) {
            FacebookBridge.getInstance().sendFriendPickerError(e.getMessage());
        }
    }

    /**
     * showInviteDialog passes isInvite true and sendAppRequest passes false. The Bundle reaches
     * ShowAppRequestRunnable unchanged on the UI thread.
     */
    private void runAppRequest(boolean isInvite, Bundle options) {
        this.activity.runOnUiThread(new ShowAppRequestRunnable(this, options, isInvite));
    }

    /**
     * True when the first clause holds and the session is null, not open, or already holds every
     * entry of requestedPermissions according to Utility.isSubset. The first clause holds when
     * publishing is not both enabled and pending, or when requestedPermissions is non-empty.
     * openPublishSession starts an open only when this returns true.
     */
    private boolean needsLogin(Session session) {
        return (!publishEnabled || !publishPending || !Utility.isNullOrEmpty(requestedPermissions)) && (session == null || !session.isOpened() || Utility.isSubset(requestedPermissions, session.getPermissions()));
    }

    /**
     * Posts the score to /{userId}/scores with the app access token. Failures are reported through
     * sendFailure and return null. The score is appended after '|||' so the receiver can match the
     * reply to it; for example, body 'true' for score 120 gives 'true|||120'.
     */
    private String postScore(int score) {
        String response = null;
        // The token is kept in appAccessToken, so only the first post makes the extra token
        // request. A failed fetch leaves it null, and the next call tries again.
        if(this.appAccessToken == null) {
            this.appAccessToken = this.fetchAppAccessToken();
        }

        if(this.appAccessToken == null) {
            FacebookBridge.getInstance().sendFailure("Failed to get AppAccessToken.");
        } else if(this.userId == null) {
            FacebookBridge.getInstance().sendFailure("User info is not yet fetched when posting a new score.");
        } else {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("score", String.valueOf(score)));
            params.add(new BasicNameValuePair("access_token", this.appAccessToken));
            response = this.postForm("https://graph.facebook.com/" + this.userId + "/scores", params);
            if(response != null) {
                response = response + "|||" + String.valueOf(score);
            }
        }

        return response;
    }

    /**
     * Joins URL-encoded name=value pairs with '&'. It returns null for a null or empty list.
     */
    private String encodeParams(List<NameValuePair> params) {
        String result = null;
        if(params != null && params.size() != 0) {
            result = "";
            for(int i = 0; i < params.size(); ++i) {
                NameValuePair param = params.get(i);
                if(param != null) {
                    String name = param.getName();
                    String value = param.getValue();
                    // A pair with a null name or value is skipped, but whether an '&' follows is
                    // decided by list index. So [a=1, b=null] gives 'a=1&', and a list where every
                    // pair is skipped gives ''.
                    if(name != null && value != null) {
                        try {
                            String encodedName = URLEncoder.encode(name, "utf-8");
                            String encodedValue = URLEncoder.encode(value, "utf-8");
                            result = result + encodedName + "=" + encodedValue;
                            if(i < params.size() - 1) {
                                result = result + "&";
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    private void reportFailure(Exception e) {
        if(e != null) {
            FacebookBridge.getInstance().sendFailure(e.getMessage());
        }
    }

    /**
     * True only for an open session whose permissions include all of
     * FacebookConstants.REQUESTED_PERMISSIONS. When it is false, submitScore, postMessage and both
     * photo uploads go through retryLogin.
     */
    boolean hasRequestedPermissions(Session session) {
        return session != null && session.isOpened()?Utility.isSubset(FacebookConstants.REQUESTED_PERMISSIONS, session.getPermissions()):false;
    }

    /**
     * Posts to the configured serverUrl instead of the Graph API. It returns null unless appId, a
     * non-empty serverUrl and userId are all set, and it blocks on the network like postForm.
     */
    String postScoreSigned(int score) {
        String response = null;
        if(this.appId != null && this.serverUrl != null && this.serverUrl.length() != 0 && this.userId != null) {
            // A missing key hash adds '' to the checksum input, so a checksum is still formed.
            String keyhash = this.keyHash == null?"":this.keyHash;
            // The same timestamp string goes into both the checksum and the 'timestamp' field. A
            // receiver can therefore recompute the hash from the posted fields plus the package
            // name and key hash.
            String timestamp = String.valueOf(System.currentTimeMillis());
            // SHA-1 over appId, score, userId, package name, key hash and timestamp
            String checksum = this.sha1(this.appId + String.valueOf(score) + this.userId + this.activity.getPackageName() + keyhash + timestamp);
            List params = new ArrayList();
            params.add(new BasicNameValuePair("score", String.valueOf(score)));
            params.add(new BasicNameValuePair("appid", this.appId));
            params.add(new BasicNameValuePair("userid", this.userId));
            params.add(new BasicNameValuePair("timestamp", timestamp));
            params.add(new BasicNameValuePair("checksum", checksum));
            params.add(new BasicNameValuePair("platform", "android"));
            response = this.postForm(this.serverUrl, params);
            // Like postScore, the posted score is appended after '|||'.
            if(response != null) {
                response = response + "|||" + String.valueOf(score);
            }
        }

        return response;
    }

    /**
     * postPending is set on the calling thread before the runnable is posted, so it is already
     * true when this returns. Callers store their pending arguments before calling this.
     */
    private void retryLogin(Session session) {
        this.postPending = true;
        this.activity.runOnUiThread(new RetryLoginRunnable(this, session));
    }

    /**
     * Reports through sendPhotoResult, the same channel that uploadPhotoData uses for its decode
     * error.
     */
    void reportPhotoResult(Exception e) {
        if(e != null) {
            FacebookBridge.getInstance().sendPhotoResult(e.getMessage());
        }
    }

    void requestPublishPermissions(Session session) {
        this.activity.runOnUiThread(new RequestPublishPermissionsRunnable(this, session));
    }

    /**
     * Sends the message to the bridge's request error channel. A null exception is ignored.
     */
    void reportRequestError(Exception e) {
        if(e != null) {
            FacebookBridge.getInstance().sendRequestError(e.getMessage());
        }
    }

    /**
     * Sends the message to the bridge's session error channel. A null exception is ignored.
     */
    private void reportSessionError(Exception e) {
        if(e != null) {
            FacebookBridge.getInstance().sendSessionError(e.getMessage());
        }
    }

    /**
     * GET counterpart of postForm, with the same timeouts, error-stream handling and null result
     * on any exception. Callers put the access token in the query string.
     */
    private String httpGet(String url) {
        String response = null;
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection)(new URL(url)).openConnection();
            con.setReadTimeout(FacebookConstants.RETRY_DELAY_MS);
            con.setConnectTimeout(FacebookConstants.POLL_INTERVAL_MS);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            InputStream input = null;
            int resCode = con.getResponseCode();
            if(resCode >= 400) {
                input = con.getErrorStream();
            } else {
                input = con.getInputStream();
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();

            String line;
            while((line = in.readLine()) != null) {
                buffer.append(line);
            }

            response = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(con != null) {
                con.disconnect();
            }
        }

        return response;
    }

    /**
     * Uses the same sendAchievement channel that postAchievement uses for its own failures.
     */
    private void reportAchievementError(Exception e) {
        if(e != null) {
            FacebookBridge.getInstance().sendAchievement(e.getMessage());
        }
    }

    /**
     * Works like postScore, but for /{userId}/achievements, and reports failures through
     * sendAchievement. The achievement id is appended after '|||'.
     */
    private String postAchievement(String achievementId) {
        String response = null;
        if(this.appAccessToken == null) {
            this.appAccessToken = this.fetchAppAccessToken();
        }

        if(this.appAccessToken == null) {
            FacebookBridge.getInstance().sendAchievement("Failed to get AppAccessToken.");
        } else if(this.userId == null) {
            FacebookBridge.getInstance().sendAchievement("User info is not yet fetched when posting a new achievement.");
        } else {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("achievement", String.valueOf(achievementId)));
            params.add(new BasicNameValuePair("access_token", this.appAccessToken));
            response = this.postForm("https://graph.facebook.com/" + this.userId + "/achievements", params);
            if(response != null) {
                response = response + "|||" + String.valueOf(achievementId);
            }
        }

        return response;
    }

    /**
     * Returns null for a null appId or argument, an empty configured endpoint, or an unknown
     * userId. The parameter is the achievement's URL, while this.achievementUrl is the server
     * endpoint it is posted to.
     */
    String postAchievementSigned(String achievementUrl) {
        String response = null;
        if(this.appId == null) {
            response = null;
        } else if(achievementUrl == null) {
            response = null;
        } else if(this.achievementUrl != null && this.achievementUrl.length() != 0) {
            if(this.userId == null) {
                response = null;
            } else {
                String keyhash = this.keyHash == null?"":this.keyHash;
                String timestamp = String.valueOf(System.currentTimeMillis());
                // The checksum covers the raw achievement URL, but the 'achievement' field carries
                // the URL-encoded form, and encodeParams encodes it once more. For example, 'a b'
                // becomes 'a+b' here and 'a%2Bb' in the body.
                String checksum = this.sha1(this.appId + achievementUrl + this.userId + this.activity.getPackageName() + keyhash + timestamp);
                String urlCode = null;

                try {
                    urlCode = URLEncoder.encode(achievementUrl, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(urlCode == null) {
                    response = null;
                } else {
                    List<NameValuePair> params = new ArrayList();
                    params.add(new BasicNameValuePair("achievement", urlCode));
                    params.add(new BasicNameValuePair("appid", this.appId));
                    params.add(new BasicNameValuePair("userid", this.userId));
                    params.add(new BasicNameValuePair("timestamp", timestamp));
                    params.add(new BasicNameValuePair("checksum", checksum));
                    params.add(new BasicNameValuePair("platform", "android"));
                    response = this.postForm(this.achievementUrl, params);
                    if(response != null) {
                        response = response + "|||" + String.valueOf(achievementUrl);
                    }
                }
            }
        } else {
            response = null;
        }

        return response;
    }

    /**
     * Does nothing until both requestId and userId are known.
     */
    final void deleteRequest(String requestId) {
        if(requestId != null && this.userId != null) {
            this.activity.runOnUiThread(new DeleteRequestRunnable(this, requestId));
        }

    }

    /**
     * A null id is ignored. Otherwise the id is handed to the UI thread as given.
     */
    final void fetchGraphObject(String requestId) {
        if(requestId != null) {
            this.activity.runOnUiThread(new FetchGraphObjectRunnable(this, requestId));
        }

    }

    /**
     * Checks a token by calling /me with it and encodes the outcome with buildResult. sdkError is
     * 1 when there is no response, 2 when the JSON cannot be parsed, and the Graph subcode when
     * the body has an 'error' object. For example,
     * {"error":{"code":7,"error_subcode":3,"message":"m"}} gives '0|||7|||3|||m'. This call
     * blocks.
     */
    final String checkAccessToken(String token) {
        String result;
        if(token != null) {
            String response = this.httpGet("https://graph.facebook.com/me?access_token=" + token);
            if(response == null) {
                result = this.buildResult(false, 0, 1, "Failed to connect to facebook.");
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.has("error")) {
                        JSONObject e = json.getJSONObject("error");
                        int fbError = 0;
                        int fbSubCode = 0;
                        String fbErrorMsg = null;
                        // Missing keys stay at 0 or null, so an empty 'error' object still reports
                        // failure, as '0|||0|||0|||'.
                        if(e != null) {
                            if(e.has("code")) {
                                fbError = e.getInt("code");
                            }

                            if(e.has("error_subcode")) {
                                fbSubCode = e.getInt("error_subcode");
                            }

                            if(e.has("message")) {
                                fbErrorMsg = e.getString("message");
                            }
                        }

                        result = this.buildResult(false, fbError, fbSubCode, fbErrorMsg);
                    } else {
                        result = this.buildResult(true, 0, 0, null);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    result = this.buildResult(false, 0, 2, "Unexpected server response.");
                }
            }
        } else {
            // A null token is reported as having no cached session, with both codes 0.
            result = this.buildResult(false, 0, 0, "No cached session found.");
        }

        return result;
    }

    /**
     * Returns the SHA-1 of the UTF-8 bytes as lowercase hex through toHex, which gives 40
     * characters. It returns null for null input or when the digest cannot be made.
     */
    private String sha1(String input) {
        String plainText = null;
        if(input != null) {
            MessageDigest mDigest = null;

            try {
                mDigest = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            if(mDigest != null) {
                mDigest.reset();
                byte[] bytes = null;

                try {
                    bytes = mDigest.digest(input.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if(bytes != null) {
                    plainText = this.toHex(bytes);
                }
            }
        }

        return plainText;
    }

    /**
     * Trims the name and looks it up in the permission list of the open active session. Without an
     * open session it returns false.
     */
    private boolean hasPermission(String permission) {
        boolean isAllowed = false;
        if(permission != null) {
            String trimmedPerm = permission.trim();
            Session activeSession = Session.getActiveSession();
            if(activeSession != null && activeSession.isOpened()) {
                List permissions = activeSession.getPermissions();
                if(permissions != null && permissions.contains(trimmedPerm)) {
                    isAllowed = true;
                }
            }
        }

        return isAllowed;
    }

    /**
     * Returns the Base64 text, without line wraps, of the SHA digest of each signing certificate.
     * With several signatures each pass overwrites the last, so the final one is kept. Any failure
     * returns null.
     */
    private String computeKeyHash() {
        String base64KeyHash = null;

        try {
            PackageManager packageManager = this.activity.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(this.activity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            int len = signatures.length;

            for(int i = 0; i < len; ++i) {
                Signature signature = signatures[i];
                // "SHA" is the JCA alias for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                base64KeyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64KeyHash;
    }

    /**
     * Always starts a fresh read login. An active session is closed with its token cleared, a new
     * session for appId becomes active, and it is opened with the stored audience, login behavior
     * and permissions. After openForRead starts, this method leaves loginInFlight true.
     */
    final void openSession() {
        if(this.appId != null && !this.loginInFlight) {
            this.loginInFlight = true;
            Session session = Session.getActiveSession();
            if(session != null) {
                // Clearing the token information means the open below cannot reuse the cached
                // token.
                session.closeAndClearTokenInformation();
                // The callback is removed after closing, so this session's later state changes no
                // longer reach it.
                if(this.sessionCallback != null) {
                    session.removeCallback(this.sessionCallback);
                }
            }

            // After closeAndClearTokenInformation the state is closed, so a new Session is built
            // here whenever one existed before.
            if(session == null || session.getState().isClosed()) {
                session = (new Session.Builder(this.activity)).setApplicationId(this.appId).build();
                Session.setActiveSession(session);
            }

            // A freshly built session is not open, so this branch is the usual path. The else
            // branch only releases loginInFlight.
            if(!session.isOpened()) {
                Session.OpenRequest request = new Session.OpenRequest(this.activity);
                if(request != null) {
                    request.setDefaultAudience(this.defaultAudience);
                    request.setLoginBehavior(this.loginBehavior);
                    request.setPermissions(this.requestedPermissions);
                    request.setCallback(this.sessionCallback);
                    // The request code ties the login activity's result to this flow.
                    // handleActivityResult passes results on to session.onActivityResult.
                    request.setRequestCode(FacebookConstants.REQUEST_CODE_FACEBOOK);
                    // The flags for each login start cleared for every new open request.
                    this.readOpenRequested = false;
                    this.publishOpenRequested = false;
                    this.feedPending = false;
                    this.sessionOpenPending = false;
                    session.openForRead(request);
                }
            } else {
                this.loginInFlight = false;
            }
        }

    }

    /**
     * Both login and logout only post their runnable, so they return before any session change
     * happens.
     */
    final void login() {
        this.activity.runOnUiThread(new LoginRunnable(this));
    }

    final void logout() {
        this.activity.runOnUiThread(new LogoutRunnable(this));
    }

    /**
     * Exchanges the app credentials at /oauth/access_token. It expects a form-encoded body such as
     * 'access_token=abc&x=y' and returns the trimmed value, 'abc' in that example. It returns null
     * when appId or appSecret is empty or when no access_token key is found. This call blocks.
     */
    final String fetchAppAccessToken() {
        String response = null;
        String token = null;
        if(this.appId != null && !this.appId.equals("") && this.appSecret != null && !this.appSecret.equals("")) {
            List<NameValuePair> params = new ArrayList();
            params.add(new BasicNameValuePair("client_id", this.appId));
            params.add(new BasicNameValuePair("client_secret", this.appSecret));
            params.add(new BasicNameValuePair("grant_type", "client_credentials"));
            response = this.postForm("https://graph.facebook.com/oauth/access_token", params);
            if(response != null) {
                String[] pairs = response.split("&");
                int len = pairs.length;

                for(int i = 0; i < len; ++i) {
                    String param = pairs[i];
                    // split("=") keeps only the text between the first and second '='. So in
                    // 'access_token=a=b' the token read is 'a'.
                    String[] kv = param.split("=");
                    if(kv != null && kv.length > 1) {
                        String key = kv[0];
                        if(key.equalsIgnoreCase("access_token")) {
                            String val = kv[1];
                            token = val.trim();
                            break;
                        }
                    }
                }
            }
        }

        return token;
    }

    // Returns "userId|||name|||score" entries joined by "|||"
    final String fetchScores() {
        // Starting from '' means an empty data array, or no open session, returns ''. null means
        // an error already sent through sendBridgeError, or no network.
        String result = "";
        if(this.appId != null && !this.appId.equals("")) {
            if(this.userId == null) {
                FacebookBridge.getInstance().sendBridgeError("User info is not yet fetched when getting scores.");
                result = null;
            } else {
                String accessToken = null;
                String response = null;
                Session session = Session.getActiveSession();
                // Without an open session no request is sent, and response stays null.
                if(session != null && session.isOpened()) {
                    // When offline it returns null without calling sendBridgeError.
                    if(!NetworkUtil.isNetworkConnected()) {
                        return null;
                    }

                    accessToken = Session.getActiveSession().getAccessToken();
                    response = this.httpGet("https://graph.facebook.com/" + this.appId + "/scores?access_token=" + accessToken);
                }

                if(response != null) {
                    try {
                        JSONObject json = Util.parseJson(response);
                        if(json != null) {
                            JSONArray dataArray = json.getJSONArray("data");
                            if(dataArray != null) {
                                int i = 0;

                                for(int count = dataArray.length(); i < count; ++i) {
                                    JSONObject data = dataArray.getJSONObject(i);
                                    if(data != null) {
                                        JSONObject userInfo = data.getJSONObject("user");
                                        if(userInfo != null) {
                                            String userId = "";
                                            int score = 0;
                                            if(userInfo.has("id")) {
                                                userId = userInfo.getString("id");
                                            }

                                            // The entry that matches this user also updates
                                            // myScore.
                                            if(userId != null && userId.equals(this.userId) && data.has("score")) {
                                                this.myScore = data.getInt("score");
                                            }

                                            if(data.has("score")) {
                                                score = data.getInt("score");
                                            }

                                            String userName = "";
                                            if(userInfo.has("name")) {
                                                userName = userInfo.getString("name");
                                            }

                                            // Removing before putting ends the same as a plain
                                            // put. The map keeps the latest score for each id.
                                            if(userId != null) {
                                                if(this.friendScores.containsKey(userId)) {
                                                    this.friendScores.remove(userId);
                                                }

                                                this.friendScores.put(userId, score);
                                            }

                                            // For example, entries (1, Ann, 30) and (2, Bo, 10)
                                            // give '1|||Ann|||30|||2|||Bo|||10'. Names are not
                                            // encoded.
                                            result = result + String.valueOf(userId) + "|||" + String.valueOf(userName) + "|||" + String.valueOf(score);
                                            if(i < dataArray.length() - 1) {
                                                result = result + "|||";
                                            }
                                        }
                                    }
                                }
                            }

                            // Set once the JSON has been parsed. hasScores reports it, and reset
                            // clears it.
                            this.scoresLoaded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FacebookBridge.getInstance().sendBridgeError(e.getMessage());
                        result = null;
                    }
                }
            }
        } else {
            FacebookBridge.getInstance().sendBridgeError("Invalid App ID.");
            result = null;
        }

        return result;
    }

    // Returns "id|||url|||type|||title" entries joined by "|||"
    final String fetchAchievements() {
        String result = "";
        if(this.appId != null && !this.appId.equals("")) {
            if(this.userId == null) {
                FacebookBridge.getInstance().sendAchievementsError("User info is not yet fetched when getting achievements.");
                result = null;
            } else {
                String accessToken = null;
                String response = null;
                Session session = Session.getActiveSession();
                if(session != null && session.isOpened()) {
                    if(!NetworkUtil.isNetworkConnected()) {
                        return null;
                    }

                    accessToken = Session.getActiveSession().getAccessToken();
                    response = this.httpGet("https://graph.facebook.com/" + this.userId + "/achievements?access_token=" + accessToken);
                }

                if(response != null) {
                    try {
                        JSONObject json = Util.parseJson(response);
                        if(json != null) {
                            JSONArray dataArray = json.getJSONArray("data");
                            if(dataArray != null) {
                                int i = 0;

                                for(int count = dataArray.length(); i < count; ++i) {
                                    JSONObject data = dataArray.getJSONObject(i);
                                    if(data != null) {
                                        JSONObject achInfo = data.getJSONObject("achievement");
                                        if(achInfo != null) {
                                            String id = "";
                                            if(achInfo.has("id")) {
                                                id = achInfo.getString("id");
                                            }

                                            String achUrl = "";
                                            if(achInfo.has("url")) {
                                                achUrl = achInfo.getString("url");
                                                if(achUrl != null) {
                                                    try {
                                                        // The URL and title are URL-encoded, so they cannot
                                                        // contain the '|' of the separator, and the receiver
                                                        // must decode them. The id and type are passed as
                                                        // they are.
                                                        achUrl = URLEncoder.encode(achUrl, "utf-8");
                                                    } catch (UnsupportedEncodingException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }

                                            String achType = "";
                                            if(achInfo.has("type")) {
                                                achType = achInfo.getString("type");
                                            }

                                            String title = "";
                                            if(achInfo.has("title")) {
                                                title = achInfo.getString("title");
                                                if(title != null) {
                                                    try {
                                                        title = URLEncoder.encode(title, "utf-8");
                                                    } catch (UnsupportedEncodingException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }

                                            result = result + String.valueOf(id) + "|||" + String.valueOf(achUrl) + "|||" + String.valueOf(achType) + "|||" + String.valueOf(title);
                                            if(i < dataArray.length() - 1) {
                                                result = result + "|||";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed, and the text built so far is returned.
                        // fetchScores returns null in the same case.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FacebookBridge.getInstance().sendAchievementsError("Invalid App ID.");
            result = null;
        }

        return result;
    }

    /**
     * Scans friendsById, copies each friend's score from friendScores into info.value, and returns
     * the friend with the best score. Best is the highest when higher is better, and the lowest
     * nonzero when lower is better. Friends without a score are skipped, and null means none
     * qualified. With higher better, the start value 0 means a friend must score above 0. Ties
     * keep the first friend in HashMap order.
     */
    private FriendInfo findBestFriend() {
        FriendInfo bestFriend = null;
        boolean lowerBetter = FacebookBridge.getInstance().isLowerBetter();
        int bestScore = lowerBetter?Integer.MAX_VALUE:0;
        Iterator iterator = this.friendsById.entrySet().iterator();

        // The nested loops only skip null map values. Each pass of the outer loop handles one
        // friend.
        while(true) {
            while(true) {
                FriendInfo info;
                do {
                    if(!iterator.hasNext()) {
                        return bestFriend;
                    }

                    Entry entry = (Entry)iterator.next();
                    info = (FriendInfo)entry.getValue();
                } while(info == null);

                if(info.id != null) {
                    Integer iScore = (Integer)this.friendScores.get(info.id);
                    if(iScore != null) {
                        // info.value is overwritten for every friend that has a score, whether or
                        // not that friend wins.
                        info.value = iScore;
                        if(lowerBetter) {
                            // a score of 0 means "no score" when lower is better
                            if(info.value < bestScore && info.value != 0) {
                                bestScore = info.value;
                                bestFriend = info;
                            }
                        } else if(info.value > bestScore) {
                            bestScore = info.value;
                            bestFriend = info;
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes one of three routes. An open session lacking REQUESTED_PERMISSIONS stores the score
     * and retries login. Otherwise a configured serverUrl selects RunScoreTaskRunnable, and
     * without one PostScoreRunnable is used. A null or closed session skips the permission check
     * entirely.
     */
    void submitScore(int score) {
        Session session = Session.getActiveSession();
        if(session != null && session.isOpened() && !this.hasRequestedPermissions(session)) {
            this.pendingScore = Integer.valueOf(score);
            this.retryLogin(session);
        } else if(this.serverUrl != null && this.serverUrl.length() > 0) {
            this.activity.runOnUiThread(new RunScoreTaskRunnable(this, score));
        } else {
            this.activity.runOnUiThread(new PostScoreRunnable(this, score));
        }

    }

    /**
     * Needs an open session; without one it reports USER_NOT_LOGGED_IN. Each of the seven texts is
     * trimmed, and null becomes ''.
     */
    void showShareDialog(ActionListener settings) {
        if(settings != null) {
            Session session = Session.getActiveSession();
            if(session == null || !session.isOpened()) {
                FacebookBridge.getInstance().sendRequestError("USER_NOT_LOGGED_IN");
                return;
            }

            String text1 = settings.text1 != null?settings.text1.trim():"";
            String text2 = settings.text2 != null?settings.text2.trim():"";
            String text3 = settings.text3 != null?settings.text3.trim():"";
            String text4 = settings.text4 != null?settings.text4.trim():"";
            String text5 = settings.text5 != null?settings.text5.trim():"";
            String text6 = settings.text6 != null?settings.text6.trim():"";
            String text7 = settings.text7 != null?settings.text7.trim():"";
            this.activity.runOnUiThread(new ShareDialogRunnable(this, text1, text2, text3, text4, text5, text6, text7));
        }

    }

    /**
     * Null fields stay null here, unlike in showShareDialog. The runnable receives actionText
     * before message, link, picture and name.
     */
    void shareAction(PendingAction action) {
        if(action != null) {
            String link = action.link != null?action.link.trim():null;
            String message = action.message != null?action.message.trim():null;
            String picture = action.picture != null?action.picture.trim():null;
            String actionText = action.action != null?action.action.trim():null;
            String name = action.name != null?action.name.trim():null;
            this.activity.runOnUiThread(new FeedPostRunnable(this, action, actionText, message, link, picture, name));
        }

    }

    /**
     * Routes like submitScore, but the choice depends on achievementUrl. A configured achievement
     * server selects RunStringTaskRunnable, otherwise PostAchievementRunnable, and the message is
     * the value handed on.
     */
    void postMessage(String message) {
        if(this.appId != null && message != null) {
            Session session = Session.getActiveSession();
            if(session != null && session.isOpened() && !this.hasRequestedPermissions(session)) {
                this.pendingMessage = message;
                this.retryLogin(session);
            } else if(this.achievementUrl != null && this.achievementUrl.length() > 0) {
                this.activity.runOnUiThread(new RunStringTaskRunnable(this, message));
            } else {
                this.activity.runOnUiThread(new PostAchievementRunnable(this, message));
            }
        }

    }

    void requestPictureUrl(String id, int width, int height) {
        if(id != null) {
            this.activity.runOnUiThread(new PictureUrlRunnable(this, id, width, height));
        }

    }

    /**
     * Checks, in order, the session, the user id and the photo id. Each failure is reported with
     * the untrimmed arguments. Without user_photos, the untrimmed arguments are saved and the
     * permission is requested. With it, the trimmed ids go to PostPhotoRunnable.
     */
    void sendPhoto(String userId, String keyPhotoId, int width, int height) {
        if(!this.isSessionOpened()) {
            FacebookBridge.getInstance().sendPhotoQueryError(userId, keyPhotoId, width, height, "USER_NOT_LOGGED_IN");
        } else if(userId != null && userId.trim().length() != 0) {
            if(keyPhotoId != null && keyPhotoId.trim().length() != 0) {
                String trimmedUserId = userId.trim();
                String trimmedPhotoId = keyPhotoId.trim();
                boolean hasUserPhotoPermission = this.hasPermission("user_photos");
                if(!hasUserPhotoPermission) {
                    // remember the call so it can be replayed once the permission is granted
                    if(this.pendingPhotoArgs.size() > 0) {
                        this.pendingPhotoArgs.clear();
                    }

                    this.pendingPhotoArgs.add(userId);
                    this.pendingPhotoArgs.add(keyPhotoId);
                    this.pendingPhotoArgs.add(String.valueOf(width));
                    this.pendingPhotoArgs.add(String.valueOf(height));
                    List permissionsToRequest = new ArrayList();
                    permissionsToRequest.add("user_photos");

                    this.requestPermissions(permissionsToRequest);
                } else {
                    this.activity.runOnUiThread(new PostPhotoRunnable(this, trimmedPhotoId, width, height, trimmedUserId));
                }
            } else {
                FacebookBridge.getInstance().sendPhotoQueryError(userId, keyPhotoId, width, height, "INVALID_PHOTO_ID");
            }
        } else {
            FacebookBridge.getInstance().sendPhotoQueryError(userId, keyPhotoId, width, height, "INVALID_USER_ID");
        }

    }

    /**
     * Turns a method name and 'k=v&k=v' text into a Graph Request, run with executeBatchAsync,
     * whose result goes to callback. Method names are trimmed and uppercased, and unknown ones
     * fall back to GET. Without an open session no request is made and callback is never called.
     */
    void graphRequest(String packId, String method, String path, String params, Request.Callback callback) {
        if(this.appId != null && path != null && callback != null) {
            String trimmedPath = path.trim();
            String trimmedParams = params != null?params.trim():null;
            String trimmedPackId = packId != null?packId.trim():null;
            String requestMethod = method != null?method:"GET";
            String trimmedMethod = requestMethod.trim().toUpperCase();
            if(trimmedMethod.length() == 0) {
                trimmedMethod = "GET";
            }

            HttpMethod httpMethod = HttpMethod.GET;
            if(trimmedMethod.equals("GET")) {
                httpMethod = HttpMethod.GET;
            } else if(trimmedMethod.equals("POST")) {
                httpMethod = HttpMethod.POST;
            } else if(trimmedMethod.equals("DELETE")) {
                httpMethod = HttpMethod.DELETE;
            }

            Session session = Session.getActiveSession();
            if(session != null && session.isOpened()) {
                Bundle parameters = new Bundle();
                if(trimmedParams != null) {
                    String[] keyValues = trimmedParams.split("&");

                    for(int i = 0; i < keyValues.length; ++i) {
                        String kv = keyValues[i];
                        // Pairs without '=' are dropped, a value stops at its second '=', and
                        // nothing is URL-decoded. For example, 'a=1&b&c=x=y' gives a=1 and c=x.
                        String[] keyAndValue = kv.split("=");
                        if(keyAndValue != null && keyAndValue.length > 1) {
                            parameters.putString(keyAndValue[0].trim(), keyAndValue[1].trim());
                        }
                    }
                }

                Request request = new Request(session, trimmedPath, parameters, httpMethod, callback);
                Request.executeBatchAsync(request);
            }
        }

    }

    // placeholders: $fname/$fscore (friend), $mname/$mscore (me)
    private String fillPlaceholders(String text, String fName, int fScore, String mName) {
        // The text is trimmed first, and each replace substitutes every occurrence. For example,
        // '$fname: $fscore, $mname: $mscore' with Ann, 30, Bo and myScore 45 gives 'Ann: 30, Bo:
        // 45'.
        return text.trim().replace("$fname", fName).replace("$fscore", String.valueOf(fScore)).replace("$mname", mName).replace("$mscore", String.valueOf(this.myScore));
    }

    /**
     * Acts only when myScore beats the best friend's score under the same lowerBetter rule, the
     * friend is not this user, and both names are known. With higher better, a friend at 30 and
     * myScore 45 makes beaten true. With lower better, myScore 45 does not beat 30.
     */
    void postFriendComparison(String level, String justLose, String justLoseMsg, String justWin, String justWinMsg) {
        if(this.userId != null) {
            boolean lowerBetter = FacebookBridge.getInstance().isLowerBetter();
            FriendInfo friend = this.findBestFriend();
            Integer iScore = null;
            boolean beaten = false;
            if(friend != null && friend.id != null && !friend.id.equals(this.userId)) {
                iScore = (Integer)this.friendScores.get(friend.id);
                if(iScore != null) {
                    if(lowerBetter) {
                        beaten = this.myScore < iScore.intValue();
                    } else {
                        beaten = this.myScore > iScore.intValue();
                    }
                }
            }

            if(beaten) {
                String fName = friend.name;
                String mName = this.userName;

                if(fName != null && mName != null) {
                    String finalLevel = level != null?level.trim():level;
                    // A null text passes through as null, and each non-null one gets placeholders
                    // filled with the same friend and score.
                    String msgJustLose = justLose != null?this.fillPlaceholders(justLose, fName, iScore.intValue(), mName):justLose;
                    String finalLoseMsg = justLoseMsg != null?this.fillPlaceholders(justLoseMsg, fName, iScore.intValue(), mName):justLoseMsg;
                    String msgJustWin = justWin != null?this.fillPlaceholders(justWin, fName, iScore.intValue(), mName):justWin;
                    String finalWinMsg = justWinMsg != null?this.fillPlaceholders(justWinMsg, fName, iScore.intValue(), mName):justWinMsg;

                    // The argument order differs from the parameter order: win text first, then
                    // lose text, level, lose message and win message.
                    this.activity.runOnUiThread(new FriendComparisonRunnable(this, msgJustWin, msgJustLose, finalLevel, finalLoseMsg, finalWinMsg));
                }
            }
        }

    }

    /**
     * With friendIds null, it takes up to FacebookConstants.FRIEND_PAGE_LIMIT ids from friendsById
     * in HashMap order. An explicit comma list is trimmed and capped to the same limit. An empty
     * result returns silently. The title defaults to 'Send Request' and the message to ''.
     */
    void sendAppRequest(String friendIds, String title, String message, String extra, boolean friction) {
        if(this.appId != null) {
            if(friendIds == null) {
                if(this.friendsById == null) {
                    FacebookBridge.getInstance().sendAppRequestError("FRIEND_INFO_NOT_ARRIVED");
                    return;
                }

                friendIds = "";
                int item = 0;
                Iterator iterator = this.friendsById.entrySet().iterator();

                while(iterator.hasNext() && item < FacebookConstants.FRIEND_PAGE_LIMIT) {
                    Entry entry = (Entry)iterator.next();
                    String key = (String)entry.getKey();
                    if(key != null) {
                        friendIds = friendIds + key;
                        friendIds = friendIds + ",";
                        ++item;
                    }
                }

                // Drops the trailing comma that the loop leaves.
                if(friendIds.length() > 0 && friendIds.substring(friendIds.length() - 1).equals(",")) {
                    friendIds = friendIds.substring(0, friendIds.length() - 1);
                }
            }

            if(friendIds != null) {
                friendIds = friendIds.trim();
            }

            if(friendIds == null || friendIds.length() == 0) {
                return;
            }

            // the request dialog accepts at most 50 recipients
            String [] ids = friendIds.split(",");
            // Only the first FRIEND_PAGE_LIMIT entries are kept. Single ids are not trimmed, so
            // spaces after commas stay.
            if(ids.length > FacebookConstants.FRIEND_PAGE_LIMIT) {
                friendIds = "";

                for(int i = 0; i < FacebookConstants.FRIEND_PAGE_LIMIT; ++i) {
                    friendIds = friendIds + ids[i];
                    friendIds = friendIds + ",";
                }

                if(friendIds.length() > 0 && friendIds.substring(friendIds.length() - 1).equals(",")) {
                    friendIds = friendIds.substring(0, friendIds.length() - 1);
                }
            }

            // The frictionless flag is sent as the text '1' or '0'.
            String frictionless = friction?"1":"0";
            if(title == null || title.length() == 0) {
                title = "Send Request";
            }

            if(message == null || message.length() == 0) {
                message = "";
            }

            Bundle params = new Bundle();
            params.putString("to", friendIds);
            params.putString("title", title);
            params.putString("message", message);
            params.putString("frictionless", frictionless);
            // Extra 'k=v&k=v' text becomes a flat JSON object of string values. Entries without
            // '=' are skipped, a value stops at its second '=', and a repeated key keeps its last
            // value.
            if(extra != null && extra.length() > 0) {
                JSONObject jExtra = new JSONObject();
                String[] pairs = extra.split("&");

                for(int i = 0; i < pairs.length; ++i) {
                    String kv = pairs[i];
                    if(kv != null) {
                        String[] keyAndValue = kv.split("=");
                        if(keyAndValue != null && keyAndValue.length > 1) {
                            String key = keyAndValue[0];
                            String val = keyAndValue[1];

                            try {
                                jExtra.put(key, val);
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

                // 'data' is sent only when at least one pair was parsed.
                if(jExtra.length() > 0) {
                    params.putString("data", jExtra.toString());
                }
            }

            this.runAppRequest(false, params);
        }

    }

    /**
     * Gathers and caps ids as sendAppRequest does, but the automatic list skips friends marked
     * installed, and errors go to sendStoryError. The title and message get their own defaults,
     * and no extra data is sent.
     */
    void showInviteDialog(String friendIds, String title, String message, boolean friction) {
        if(this.appId != null) {
            if(friendIds == null) {
                if(this.friendsById == null) {
                    FacebookBridge.getInstance().sendStoryError("FRIEND_INFO_NOT_ARRIVED");
                    return;
                }

                friendIds = "";
                int item = 0;
                Iterator iterator = this.friendsById.entrySet().iterator();

                // only friends who have not installed the app yet
                while(iterator.hasNext() && item < FacebookConstants.FRIEND_PAGE_LIMIT) {
                    Entry entry = (Entry)iterator.next();
                    String key = (String)entry.getKey();
                    FriendInfo info = (FriendInfo)entry.getValue();
                    if(info != null && key != null && !info.installed) {
                        friendIds = friendIds + key;
                        friendIds = friendIds + ",";
                        ++item;
                    }
                }

                if(friendIds.length() > 0 && friendIds.substring(friendIds.length() - 1).equals(",")) {
                    friendIds = friendIds.substring(0, friendIds.length() - 1);
                }
            }

            if(friendIds != null) {
                friendIds = friendIds.trim();
            }

            if(friendIds == null || friendIds.length() == 0) {
                return;
            }

            String [] ids = friendIds.split(",");
            if(ids.length > FacebookConstants.FRIEND_PAGE_LIMIT) {
                friendIds = "";

                for(int i = 0; i < FacebookConstants.FRIEND_PAGE_LIMIT; ++i) {
                    friendIds = friendIds + ids[i];
                    friendIds = friendIds + ",";
                }

                if(friendIds.length() > 0 && friendIds.substring(friendIds.length() - 1).equals(",")) {
                    friendIds = friendIds.substring(0, friendIds.length() - 1);
                }
            }

            String frictionless = friction?"1":"0";
            if(title == null || title.length() == 0) {
                title = "Invite Friends";
            }

            if(message == null || message.length() == 0) {
                message = "Come check out the great App I\'m using!";
            }

            Bundle params = new Bundle();
            params.putString("to", friendIds);
            params.putString("title", title);
            params.putString("message", message);
            params.putString("frictionless", frictionless);
            this.runAppRequest(true, params);
        }

    }

    /**
     * pendingPermissionList is cleared on the calling thread before the runnable is posted.
     */
    void requestPermissions(List<String> permissionsToRequest) {
        this.pendingPermissionList = null;
        this.activity.runOnUiThread(new RequestPermissionsRunnable(this, permissionsToRequest));
    }

    /**
     * Does nothing without an open session, and sends no error.
     */
    void showFriendPicker(boolean clearSelection, boolean multi, int maxSelected, int installedFilter) {
        if(this.isSessionOpened()) {
            this.activity.runOnUiThread(new ShowFriendPickerRunnable(this, clearSelection, multi, maxSelected, installedFilter));
        }

    }

    /**
     * Requires appId and non-empty bytes, and does nothing without an open session. If the session
     * lacks REQUESTED_PERMISSIONS, the bytes and trimmed caption wait in pendingImageData and
     * pendingCaption for retryLogin. Otherwise the bytes are decoded to a Bitmap and uploaded, and
     * data that cannot be decoded reports FAILED_TO_CAPTURE_SCREEN.
     */
    void uploadPhoto(byte[] imageData, String description) {
        if(this.appId != null && imageData != null && imageData.length != 0) {
            if(description != null) {
                description = description.trim();
            }

            Session session = Session.getActiveSession();
            if(session != null && session.isOpened()) {
                if(!this.hasRequestedPermissions(session)) {
                    this.pendingImageData = imageData;
                    this.pendingCaption = description;
                    this.retryLogin(session);
                } else {
                    Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if(image == null) {
                        FacebookBridge.getInstance().sendCaptureError("FAILED_TO_CAPTURE_SCREEN");
                    } else {
                        // The callback receives the decoded bitmap, the original bytes and the
                        // caption.
                        Request request = Request.newUploadPhotoRequest(session, image, new PhotoUploadCallback(this, image, imageData, description));
                        Bundle params = request.getParameters();
                        // The caption goes into the request's 'message' parameter, and only when
                        // it is non-empty.
                        if(params != null && description != null && !description.equals("")) {
                            params.putString("message", description);
                        }

                        Request.executeBatchAsync(request);
                    }
                }
            }
        }

    }

    boolean isSessionOpenPending() {
        return this.sessionOpenPending;
    }

    /**
     * Does two separate things. First, an intent whose source extra is 'FriendPickerActivity' (any
     * case) sends the bridge's user list. Then every result goes to the active session, and its
     * return value becomes the result. Without an active session it returns false.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isHandled = false;
        if(data != null) {
            String source = data.getStringExtra("com.evvivan.facebook.source");
            if(source != null && source.equalsIgnoreCase("FriendPickerActivity")) {
                FacebookBridge.getInstance().sendUserIds(FacebookBridge.getInstance().getUserList());
            }
        }

        Session session = Session.getActiveSession();
        if(session != null) {
            isHandled = session.onActivityResult(this.activity, requestCode, resultCode, data);
        }

        return isHandled;
    }

    void openNotificationUri(String notificationUri) {
        if(notificationUri != null) {
            this.activity.runOnUiThread(new NotificationUriRunnable(this, notificationUri));
        }

    }

    /**
     * Twin of uploadPhoto with its own pending fields, a PhotoIdCallback and errors through
     * sendPhotoResult. Because of this, a pending uploadPhoto and a pending uploadPhotoData do not
     * overwrite each other.
     */
    void uploadPhotoData(byte[] imageData, String caption) {
        if(this.appId != null && imageData != null && imageData.length != 0) {
            if(caption != null) {
                caption = caption.trim();
            }

            Session session = Session.getActiveSession();
            if(session != null && session.isOpened()) {
                if(!this.hasRequestedPermissions(session)) {
                    this.pendingPhotoData = imageData;
                    this.pendingPhotoCaption = caption;
                    this.retryLogin(session);
                } else {
                    Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if(image == null) {
                        FacebookBridge.getInstance().sendPhotoResult("FAILED_TO_CREATE_IMG_FROM_DATA");
                    } else {
                        Request request = Request.newUploadPhotoRequest(session, image, new PhotoIdCallback(this, image, imageData, caption));
                        Bundle params = request.getParameters();
                        if(params != null && caption != null && !caption.equals("")) {
                            params.putString("message", caption);
                        }

                        Request.executeBatchAsync(request);
                    }
                }
            }
        }

    }

    boolean isSessionOpened() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * Saves the trimmed name in lastStatus before posting. fetchLikes does nothing until openPage
     * has run at least once.
     */
    void openPage(String pageName) {
        if(pageName != null && pageName.trim().length() != 0) {
            String trimmedPageName = pageName.trim();
            this.lastStatus = new String(trimmedPageName);
            this.activity.runOnUiThread(new OpenPageRunnable(this, trimmedPageName));
        }

    }

    boolean hasScores() {
        return this.scoresLoaded;
    }

    int getMyScore() {
        return this.myScore;
    }

    /**
     * Ids that NetworkUtil.isBlank rejects are ignored, and the rest are trimmed before use.
     */
    void requestUserData(String userId) {
        if(!NetworkUtil.isBlank(userId)) {
            userId = userId.trim();
            this.activity.runOnUiThread(new RequestUserDataRunnable(this, userId));
        }
    }

    /**
     * Returns '' when there is no open session or no token, and never returns null.
     */
    String getAccessToken() {
        String result = "";
        Session activeSession = Session.getActiveSession();
        if(activeSession != null && activeSession.isOpened()) {
            String accessToken = activeSession.getAccessToken();
            if(accessToken == null) {
                accessToken = "";
            }

            result = accessToken;
        }

        return result;
    }

    /**
     * Returns '' until postScore or postAchievement has fetched the app token.
     */
    String getAppToken() {
        String result = "";
        if(this.appAccessToken != null) {
            result = this.appAccessToken;
        }

        return result;
    }

    /**
     * Unlike openSession, an already open session is left as it is, and only a missing or closed
     * one is replaced. When publishPending is set, isPublish follows publishEnabled. Otherwise
     * 'publish_actions' is taken out of requestedPermissions and a read open is used. needsLogin
     * decides whether any open happens.
     */
    void openPublishSession() {
        if(this.appId != null && !this.loginInFlight) {
            this.loginInFlight = true;
            Session session = Session.getActiveSession();
            boolean isPublish = false;
            if(session == null || !session.isOpened()) {
                session = Session.getActiveSession();
                if(session != null && this.sessionCallback != null) {
                    session.removeCallback(this.sessionCallback);
                }

                if(session == null || session.getState().isClosed()) {
                    session = (new Session.Builder(this.activity)).setApplicationId(this.appId).build();
                    Session.setActiveSession(session);
                }

                if(this.publishPending) {
                    isPublish = this.publishEnabled;
                } else if(this.requestedPermissions.contains("publish_actions")) {
                    this.requestedPermissions.remove("publish_actions");
                    isPublish = false;
                }

                // When needsLogin returns false, the flag is released and no open is started.
                if(!this.needsLogin(session)) {
                    this.loginInFlight = false;
                } else if(!session.isOpened()) {
                    Session.OpenRequest request = new Session.OpenRequest(this.activity);
                    if(request != null) {
                        request.setDefaultAudience(this.defaultAudience);
                        request.setLoginBehavior(this.loginBehavior);
                        request.setPermissions(this.requestedPermissions);
                        request.setCallback(this.sessionCallback);
                        request.setRequestCode(FacebookConstants.REQUEST_CODE_FACEBOOK);
                        this.readOpenRequested = false;
                        this.publishOpenRequested = false;
                        this.feedPending = false;
                        this.sessionOpenPending = false;
                        if(isPublish) {
                            session.openForPublish(request);
                        } else {
                            session.openForRead(request);
                        }
                    }
                } else {
                    this.loginInFlight = false;
                }
            } else {
                this.loginInFlight = false;
            }
        }

    }

    /**
     * Clears the login flags, scores flag, myScore, user identity and friendsById. It then closes
     * and clears the active session, leaving no active session. appAccessToken, friendScores and
     * the pending arguments are left unchanged.
     */
    void reset() {
        if(this.appId != null) {
            this.readOpenRequested = false;
            this.publishOpenRequested = false;
            this.feedPending = false;
            this.scoresLoaded = false;
            this.loginInFlight = false;
            this.postPending = false;
            this.publishPermissionsRequested = false;
            this.friendsRequested = false;
            this.sessionOpenPending = false;
            this.sessionClosing = false;
            this.myScore = 0;
            this.userId = null;
            this.userName = null;
            this.friendsById.clear();
            Session session = Session.getActiveSession();
            if(session != null) {
                session.closeAndClearTokenInformation();
                Session.setActiveSession((Session)null);
            }

            // also clear any token cached for this app id
            session = (new Session.Builder(this.activity)).setApplicationId(this.appId).build();
            if(session != null) {
                session.closeAndClearTokenInformation();
                Session.setActiveSession((Session)null);
            }
        }

    }

    /**
     * fetchState, retryConnect and fetchSessionToken each do nothing without appId. Otherwise they
     * only post their runnable.
     */
    void fetchState() {
        if(this.appId != null) {
            this.activity.runOnUiThread(new RunFetchStateTaskRunnable(this));
        }

    }

    void retryConnect() {
        if(this.appId != null) {
            this.activity.runOnUiThread(new RunRetryConnectTaskRunnable(this));
        }

    }

    void fetchSessionToken() {
        if(this.appId != null) {
            this.activity.runOnUiThread(new SessionTokenRunnable(this));
        }

    }

    void fetchLikes() {
        if(this.lastStatus != null) {
            // Passes a copy of the id saved by openPage.
            String userId = new String(this.lastStatus);
            this.activity.runOnUiThread(new GetLikesRunnable(this, userId));
        }

    }

    void fetchMyFriends() {
        this.activity.runOnUiThread(new FetchMyFriendsRunnable(this));
    }

    void fetchFriends() {
        // Set before posting, so the flag is already true when this returns. reset clears it.
        this.friendsRequested = true;
        this.activity.runOnUiThread(new FetchFriendsTask(this));
    }

    // the token is no longer accepted: start over with a new login
    void reauthorize() {
        // reset runs at once on the calling thread, so the login runnable starts with no active
        // session.
        this.reset();
        this.login();
    }

    // milliseconds since 1970 as text, "" without an open session
    String getExpirationDate() {
        String result = "";
        Session session = Session.getActiveSession();
        if(session != null && session.isOpened() && session.getExpirationDate() != null) {
            result = String.valueOf(session.getExpirationDate().getTime());
        }

        return result;
    }
}
