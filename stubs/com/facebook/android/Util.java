// Stand-in for the Facebook Android SDK 3.x.
package com.facebook.android;

import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    /** A Graph answer as JSON; an error answer throws. */
    public static JSONObject parseJson(String response) throws JSONException {
        // The SDK throws FacebookError here and turns plain "true" or "false" answers into JSON.
        // This stub does neither, so such an answer fails to parse.
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new FacebookException(json.getJSONObject("error").optString("message"));
        }
        return json;
    }
}
