// Stand-in for the Facebook Android SDK 3.x session. Login is a plain stand-in: opening signs the device's
// account (the in-memory Graph's "me") in with the requested permissions, as if the user accepted, and calls
// the callbacks through the main looper, as a login screen's answer would arrive. New permissions are granted
// the same way. The access token is cached per app in
// SharedPreferences, so a new Session finds it (CREATED_TOKEN_LOADED, not checked with the Graph) until it is
// cleared.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static Session activeSession = null;

    private final SharedPreferences cache;
    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state;
    private String accessToken;
    private Date expirationDate = null;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(Context context, String applicationId) {
        this.cache = context.getSharedPreferences("com.facebook.TokenCache", Context.MODE_PRIVATE);
        this.applicationId = applicationId;
        // Only the token is restored here, so a reloaded session starts with no permissions and a
        // null expiration date. The SDK's token cache restores both along with the token.
        this.accessToken = cache.getString(applicationId, null);
        this.state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public void openForRead(OpenRequest request) {
        open(request);
    }

    public void openForPublish(OpenRequest request) {
        open(request);
    }

    private void open(OpenRequest request) {
        if (request.callback != null && !callbacks.contains(request.callback)) {
            callbacks.add(request.callback);
        }
        // Here any state moves to OPENING, and the token issued next replaces a cached one. The
        // SDK opens a CREATED_TOKEN_LOADED session with its cached token, without a login. It
        // throws UnsupportedOperationException when the session is neither CREATED nor
        // CREATED_TOKEN_LOADED.
        state = SessionState.OPENING;
        new Handler(Looper.getMainLooper()).post(() -> signIn(request));
    }

    private void signIn(OpenRequest request) {
        if (state != SessionState.OPENING) {
            return;
        }
        accessToken = InMemoryGraph.issueToken(applicationId, request.permissions);
        if (accessToken == null) {
            change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No Facebook account on this device."));
            return;
        }
        permissions.addAll(request.permissions);
        expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        cache.edit().putString(applicationId, accessToken).apply();
        change(SessionState.OPENED, null);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    private void requestNewPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("New permissions can only be asked for while the session is open.");
        }
        if (request.callback != null && !callbacks.contains(request.callback)) {
            callbacks.add(request.callback);
        }
        new Handler(Looper.getMainLooper()).post(() -> grant(request));
    }

    private void grant(NewPermissionsRequest request) {
        if (!isOpened()) {
            return;
        }
        InMemoryGraph.grant(accessToken, request.permissions);
        for (String p : request.permissions) {
            if (!permissions.contains(p)) {
                permissions.add(p);
            }
        }
        change(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public void closeAndClearTokenInformation() {
        if (accessToken != null) {
            InMemoryGraph.revoke(accessToken);
        }
        cache.edit().remove(applicationId).apply();
        accessToken = null;
        permissions.clear();
        change(SessionState.CLOSED, null);
    }

    /** Login completes when it is asked for, so no login activity is ever waiting for a result. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void change(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /**
         * A null application id stays null in this stub. The SDK's session reads the id from the
         * app's manifest metadata when none is given.
         */
        public Session build() {
            return new Session(context, applicationId);
        }
    }

    public static class OpenRequest {
        private StatusCallback callback;
        private List<String> permissions = Collections.emptyList();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }
    }
}
