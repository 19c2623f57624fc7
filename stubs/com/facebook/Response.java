// Stand-in for the Facebook Android SDK 3.x: a Graph call's answer, a GraphObject or an error. A plain
// "true" or "false" answer becomes a GraphObject whose FACEBOOK_NON_JSON_RESULT property holds it.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    private GraphObject graphObject = null;
    private FacebookRequestError error = null;

    Response(String body) {
        try {
            if (body.equals("true") || body.equals("false")) {
                graphObject = new GraphObject(new JSONObject().put("FACEBOOK_NON_JSON_RESULT", Boolean.valueOf(body)));
                return;
            }
            JSONObject json = new JSONObject(body);
            JSONObject e = json.optJSONObject("error");
            if (e != null) {
                error = new FacebookRequestError(e.optInt("code"), e.optString("message"));
            } else {
                graphObject = new GraphObject(json);
            }
        } catch (JSONException e) {
            error = new FacebookRequestError(-1, "Unexpected response: " + body);
        }
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
