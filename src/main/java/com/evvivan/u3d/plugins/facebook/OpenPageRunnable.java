package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

class OpenPageRunnable implements Runnable {
	final FacebookManager owner;
	private final String pageName;
	
	OpenPageRunnable(FacebookManager owner, String pageName) {
		this.owner = owner;
		this.pageName = pageName;
	}
	
	@Override
	public void run() {
		String intentString = "fb://page/" + pageName;
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentString));
    	// Querying first means the fb: intent only starts when some activity is registered for it.
    	List<ResolveInfo> resolveInfo = owner.activity.getPackageManager().queryIntentActivities(intent, 0);
        boolean facebookAppFound = false;
        if (resolveInfo.size() > 0) {
            facebookAppFound = true;
        }
        if (facebookAppFound) {
            owner.activity.startActivity(intent);
        } else {
        	// The browser fallback is started without a resolve check.
        	String intentFullString = "https://m.facebook.com/" + pageName;
        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentFullString));
        	owner.activity.startActivity(browserIntent);
        }
	}
}
