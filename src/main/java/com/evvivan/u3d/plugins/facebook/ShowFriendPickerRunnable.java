/*
 * Builds the picker intent from the settings and starts FriendPickerActivity for a result. That
 * activity hands the intent's extras to its searchable fragment, which reads the multi-select
 * flag, the maximum selection and the installed filter. ShowDialogTask passes 0 and 0 for an
 * uncapped list of all friends.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;

import com.facebook.widget.FriendPickerFragment;

/**
 * Opens the friend picker for a result that handleActivityResult knows by its source. A cleared
 * selection drops the friends picked before.
 */
class ShowFriendPickerRunnable implements Runnable {
	final FacebookManager owner;
	private final boolean clearSelection;
	private final boolean multiSelect;
	private final int maxSelected;
	private final int installedFilter;
	
	ShowFriendPickerRunnable(FacebookManager owner, boolean clearSelection, boolean multiSelect, int maxSelected,
			int installedFilter) {
		this.owner = owner;
		this.clearSelection = clearSelection;
		this.multiSelect = multiSelect;
		this.maxSelected = maxSelected;
		this.installedFilter = installedFilter;
	}
	
	@Override
	public void run() {
		if (clearSelection) {
			// The bridge's stored list is dropped before the picker opens.
			FacebookBridge.getInstance().setUserList(null);
		}
		Intent intent = new Intent(owner.activity, FriendPickerActivity.class);
		intent.putExtra(FacebookConstants.SOURCE_PACKAGE_NAME, "FriendPickerActivity");
		intent.putExtra(FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY, multiSelect);
		intent.putExtra(SearchableFriendPickerFragment.KEY_MAX_SELECTED, maxSelected);
		intent.putExtra(SearchableFriendPickerFragment.KEY_INSTALLED_FILTER, installedFilter);
		// This request code is also used for permission requests, so the code alone does not tell
		// which one returned.
		owner.activity.startActivityForResult(intent, FacebookConstants.REQUEST_CODE_FACEBOOK);
	}
}
