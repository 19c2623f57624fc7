// Stand-in for the Facebook Android SDK 3.x: a place.
package com.facebook.model;

import org.json.JSONObject;

public class GraphLocation extends GraphObject {
    public GraphLocation(JSONObject json) {
        super(json);
    }

    public String getCity() {
        return getString("city");
    }

    public String getState() {
        return getString("state");
    }

    public String getCountry() {
        return getString("country");
    }
}
