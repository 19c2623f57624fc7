package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * Hosts the searchable friend picker with the settings of the intent that opened it; Done returns
 * that intent as the result.
 */
public class FriendPickerActivity extends Activity {
	SearchableFriendPickerFragment friendPickerFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built from the extras ShowFriendPickerRunnable set: multiple selection, maximum selected
		// and installed filter.
		friendPickerFragment = new SearchableFriendPickerFragment(getIntent().getExtras());
		friendPickerFragment.setOnDoneButtonClickedListener(new FriendPickerDoneListener(this));
		friendPickerFragment.setOnErrorListener(new FriendPickerErrorListener(this));
		getFragmentManager().beginTransaction().add(android.R.id.content, friendPickerFragment).commit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loads each time the activity starts, after the fragment was added in onCreate.
		friendPickerFragment.loadData(false);
	}
	
	/**
	 * The error goes to the manager, then the activity finishes without a result, which Android
	 * reports as RESULT_CANCELED.
	 */
	void handleError(FacebookException error) {
		FacebookBridge.getInstance().facebookSession.friendPickerCallback.onError(error);
		finish();
	}
}
