// Stand-in for the Facebook Android SDK 3.x: a user.
package com.facebook.model;

import org.json.JSONObject;

/**
 * GraphUser is a class built straight from JSON here. In the SDK it is an interface that
 * GraphObject.Factory creates.
 */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getString("id");
    }

    public String getName() {
        return getString("name");
    }

    public String getUsername() {
        return getString("username");
    }

    public String getFirstName() {
        return getString("first_name");
    }

    public String getMiddleName() {
        return getString("middle_name");
    }

    public String getLastName() {
        return getString("last_name");
    }

    public String getBirthday() {
        return getString("birthday");
    }

    public String getLink() {
        return getString("link");
    }

    public GraphLocation getLocation() {
        JSONObject location = getInnerJSONObject().optJSONObject("location");
        return location == null ? null : new GraphLocation(location);
    }
}
