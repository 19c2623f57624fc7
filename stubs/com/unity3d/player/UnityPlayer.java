// Stand-in for the Unity engine, the host that loads this plugin: it holds the current activity and
// keeps every UnitySendMessage call, in order, where the example and the tests can read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as {object, method, payload}, in the order it was sent. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    /**
     * Records the message instead of delivering it to a game object.
     */
    public static void UnitySendMessage(String object, String method, String payload) {
        synchronized (messages) {
            messages.add(new String[] {object, method, payload});
        }
        Log.i("Unity", object + "." + method + "(" + payload + ")");
    }
}
