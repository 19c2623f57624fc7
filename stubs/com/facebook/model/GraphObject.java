// Stand-in for the Facebook Android SDK 3.x: a Graph object over its JSON.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }

    public Object getProperty(String name) {
        Object value = json.opt(name);
        return value == JSONObject.NULL ? null : value;
    }

    protected String getString(String name) {
        return json.has(name) ? json.optString(name) : null;
    }
}
