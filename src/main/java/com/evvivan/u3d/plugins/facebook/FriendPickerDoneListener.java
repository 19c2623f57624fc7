/*
 * Handles the picker's Done button: it hands the selected users to the bridge, sets RESULT_OK on
 * the launching intent and finishes the activity.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.PickerFragment;
import com.facebook.widget.PickerFragment.OnDoneButtonClickedListener;

class FriendPickerDoneListener implements OnDoneButtonClickedListener {
	final FriendPickerActivity activity;
	
	FriendPickerDoneListener(FriendPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDoneButtonClicked(PickerFragment<?> fragment) {
		FacebookBridge.getInstance().setUserList(activity.friendPickerFragment.getSelection());
		Intent intent = activity.getIntent();
		// When the activity runs inside a parent activity, the result must be set on the parent so
		// it reaches the caller.
		if (activity.getParent() == null) {
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			activity.getParent().setResult(Activity.RESULT_OK, intent);
		}
		activity.finish();
	}
}
