package com.evvivan.u3d.plugins.facebook;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each change of the search box to the fragment, which reloads the list on its next tick.
 */
class SearchTextWatcher implements TextWatcher {
	final SearchableFriendPickerFragment fragment;
	
	SearchTextWatcher(SearchableFriendPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The two earlier callbacks stay empty; each finished edit is passed whole, so every
		// keystroke reaches the fragment.
		fragment.onSearchTextChanged(s.toString(), false);
	}
}
