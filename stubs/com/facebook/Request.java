// Stand-in for the Facebook Android SDK 3.x: a Graph call made with the session's access token against the
// in-memory Graph. Batches run asynchronously: callbacks arrive through the main looper.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted(
                response.getGraphObject() == null ? null : new GraphUser(response.getGraphObject().getInnerJSONObject()),
                response));
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, response -> {
            List<GraphUser> users = null;
            if (response.getGraphObject() != null) {
                users = new ArrayList<GraphUser>();
                JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    users.add(new GraphUser(data.optJSONObject(i)));
                }
            }
            callback.onCompleted(users, response);
        });
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putParcelable("picture", image);
        return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public static void executeBatchAsync(Request... requests) {
        for (final Request request : requests) {
            // Each request gets its own post, and it runs on the main thread once the looper
            // reaches it, with its callback called right after. The SDK runs a batch over one
            // connection on a background thread and only calls back on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                Response response = request.execute();
                if (request.callback != null) {
                    request.callback.onCompleted(response);
                }
            });
        }
    }

    /** An image parameter is sent as its size, which is what the Graph keeps of it. */
    private Response execute() {
        Map<String, String> params = new HashMap<String, String>();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value instanceof Bitmap) {
                params.put("width", String.valueOf(((Bitmap) value).getWidth()));
                params.put("height", String.valueOf(((Bitmap) value).getHeight()));
            } else if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        if (session != null && !session.isOpened()) {
            return new Response("{\"error\":{\"code\":-1,\"message\":\"The request needs an open session.\"}}");
        }
        String token = session != null ? session.getAccessToken() : null;
        return new Response(InMemoryGraph.call(httpMethod.name(), graphPath, params, token, false));
    }
}
