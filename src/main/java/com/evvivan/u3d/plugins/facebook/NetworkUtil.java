/*
 * Network helpers: a connectivity check that looks at Wi-Fi and mobile links, and a blank-string
 * test.
 */
package com.evvivan.u3d.plugins.facebook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvivan.u3d.plugins.google.gpgs.PlayServicesUtils;
import com.unity3d.player.UnityPlayer;

class NetworkUtil {
	/**
	 * Checks to see if the device has network connectivity via wifi or mobile
	 * connections.
	 * @return a boolean specifying whether the device is network-connected
	 */
	static boolean isNetworkConnected() {
		// Starts as true, so when the permission check fails the method reports connected rather
		// than blocking callers.
		boolean bReturn = true;
		if (PlayServicesUtils.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, false, null)) {
			Activity activity = UnityPlayer.currentActivity;
			ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	boolean hasWifi = false;
	    	boolean hasVelocity = false;
	    	if (connectivity != null) {
	            // Every network the system knows is scanned; one connected Wi-Fi or mobile entry
	            // is enough.
	            NetworkInfo[] info = connectivity.getAllNetworkInfo();
	            if (info != null) {
	                for (NetworkInfo network : info) {
	                	if (network != null) {
	                		String typeName = network.getTypeName();
	                		if (typeName != null) {
			                    // Type names are compared case-insensitively, and other types such
			                    // as Ethernet or Bluetooth are ignored, so a device on Ethernet
			                    // alone reports not connected.
			                    if (typeName.equalsIgnoreCase("WIFI")) {
			                        if (network.isConnected()) {
			                            hasWifi = true;
			                        }
			                    } else if (typeName.equalsIgnoreCase("MOBILE")) {
			                        if (network.isConnected()) {
			                            hasVelocity = true;
			                        }
			                    }
	                		}
	                	}
	                }
	            }
	        }
	        // E.g. Wi-Fi present but down and mobile connected gives false || true = true.
	        bReturn = hasWifi || hasVelocity;
		}
        return bReturn;
	}
	
	/**
	 * Convenience method to check if a string is empty or null.
	 */
	static boolean isBlank(String str) {
		// Whitespace-only strings count as blank, e.g. "  " after trim has length 0.
		return str == null || str.trim().length() == 0;
	}
}
