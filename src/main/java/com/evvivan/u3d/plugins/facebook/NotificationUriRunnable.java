/*
 * Handles a URL opened from a notification. Only URLs with ref=notif and a request_ids parameter
 * are acted on. The comma-separated ids are fetched now when a session is open; otherwise they are
 * stored on the owner and a login is started.
 */
package com.evvivan.u3d.plugins.facebook;

import android.net.Uri;

import java.util.Arrays;
import java.util.LinkedList;

class NotificationUriRunnable implements Runnable {
	final FacebookManager owner;
	private final String url;
	
	NotificationUriRunnable(FacebookManager owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void run() {
		Uri uri = Uri.parse(url);
        if (uri != null) {
            String ref = uri.getQueryParameter("ref");
            if (ref != null && ref.equalsIgnoreCase("notif")) {
                String requestIds = uri.getQueryParameter("request_ids");
                if (requestIds != null) {
                    // E.g. request_ids=12,34 yields ["12", "34"], one fetchGraphObject call each.
                    String[] split = requestIds.split(",");
                    // Any ids left from an earlier notification are dropped before the new batch
                    // is handled.
                    owner.pendingRequestIds = null;
                    if (owner.isSessionOpened()) {
                    	for (int i = 0; i < split.length; i++) {
                    		owner.fetchGraphObject(split[i]);
                    	}
                    } else {
                    	// A LinkedList copy is stored because Arrays.asList gives a fixed-size
                    	// list that cannot be shortened.
                    	owner.pendingRequestIds = new LinkedList<String>(Arrays.asList(split));
                        owner.login();
                    }
                }
            }
        }
	}
}
