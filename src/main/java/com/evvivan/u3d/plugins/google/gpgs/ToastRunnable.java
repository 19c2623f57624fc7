/*
 * When run, shows a toast with the stored message over Unity's current activity. The stored
 * duration is handed to Toast.makeText unchanged.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

class ToastRunnable implements Runnable {
    private final int duration;
    private final String message;

    ToastRunnable(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
	public void run() {
        Toast.makeText(UnityPlayer.currentActivity, this.message, this.duration).show();
    }
}
