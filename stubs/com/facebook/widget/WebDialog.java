// Stand-in for the Facebook Android SDK 3.x web dialog. The user sends it at once: an "apprequests" dialog
// stores the request in the in-memory Graph and completes with its id and recipients ("request", "to[i]");
// a "feed" dialog stores the post and completes with "post_id". The listener hears through the main looper.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.InMemoryGraph;
import com.facebook.Session;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final String action;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Builder builder) {
        super(builder.context);
        this.session = builder.session;
        this.action = builder.action;
        this.parameters = builder.parameters;
        this.listener = builder.listener;
    }

    @Override
    public void show() {
        super.show();
        Map<String, String> params = new HashMap<String, String>();
        for (String key : parameters.keySet()) {
            params.put(key, String.valueOf(parameters.get(key)));
        }
        // A session that is not open only sends no token here, and the call still goes ahead. The
        // SDK's builder throws FacebookException for a session that is not open.
        String token = session != null && session.isOpened() ? session.getAccessToken() : null;
        boolean request = action.equals("apprequests");
        JSONObject answer;
        try {
            answer = new JSONObject(InMemoryGraph.call("POST", request ? "me/apprequests" : "me/feed", params, token, true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final Bundle values = new Bundle();
        FacebookException error = null;
        if (answer.has("error")) {
            error = new FacebookException(answer.optJSONObject("error").optString("message"));
        } else if (request) {
            values.putString("request", answer.optString("id"));
            String[] to = params.containsKey("to") ? params.get("to").split(",") : new String[0];
            for (int i = 0; i < to.length; i++) {
                values.putString("to[" + i + "]", to[i]);
            }
        } else {
            values.putString("post_id", answer.optString("id"));
        }
        final FacebookException failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            dismiss();
            if (listener != null) {
                listener.onComplete(values, failure);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final Session session;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.action = action;
            this.parameters = parameters != null ? parameters : new Bundle();
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(this);
        }
    }
}
