/*
 * Passes every friend-picker load error to the hosting activity's handleError.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment;
import com.facebook.widget.PickerFragment.OnErrorListener;

class FriendPickerErrorListener implements OnErrorListener {
	final FriendPickerActivity activity;
	
	FriendPickerErrorListener(FriendPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(PickerFragment<?> fragment,	FacebookException error) {
		activity.handleError(error);
	}
}
