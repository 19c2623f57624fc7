// Stand-in for the modified Facebook Android SDK 3.x friend picker: the user's friends, with whether they
// installed the app, multiple selection unless the arguments say otherwise.
package com.facebook.widget;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class FriendPickerFragment extends PickerFragment<GraphUser> {
    public static final String MULTI_SELECT_BUNDLE_KEY = "friend_picker_multi_select";

    public FriendPickerFragment(Bundle args) {
        super(args == null || args.getBoolean(MULTI_SELECT_BUNDLE_KEY, true), "me/friends", "id,name,installed");
    }

    @Override
    GraphUser createItem(GraphObject object) {
        return new GraphUser(object.getInnerJSONObject());
    }
}
