/*
 * Friend picker with a live search box, an optional cap on selections and an installed-app filter,
 * both read from the constructor's arguments. Typing goes through onSearchTextChanged, which marks
 * a search pending and starts a Timer. Each tick calls refreshSearch, which posts a data reload to
 * the main thread while a search is pending and cancels the timer once none is. onLoadingData
 * clears the pending flag, so fast typing is merged into one reload per tick.
 * FriendInstalledFilter reads installedFilter and searchText to decide which friends are shown.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ResUtil;
import com.facebook.internal.Utility;
import com.facebook.widget.FriendPickerFragment;

import java.util.Collection;
import java.util.Timer;

public class SearchableFriendPickerFragment extends FriendPickerFragment {
	/**
	 * Argument keys read by readArguments; absent keys keep the current field values.
	 */
	public static final String KEY_MAX_SELECTED = "com.facebook.widget.FriendPickerFragment.MaxSelected";
	public static final String KEY_INSTALLED_FILTER = "com.facebook.widget.FriendPickerFragment.InstalledFilter";
    
	/**
	 * Values for installedFilter that FriendInstalledFilter checks.
	 */
	static final int FILTER_ALL = 0;
	static final int FILTER_INSTALLED = 1;
	static final int FILTER_NOT_INSTALLED = 2;
	/**
	 * Period between search timer ticks; the first tick fires with no delay.
	 */
	private static final int SEARCH_DELAY_MS = 2000;
	
	/**
	 * 0 or less means no limit, since onListItemClick only enforces a positive cap.
	 */
	private int maxSelected = 0;
	int installedFilter = FILTER_ALL;
	
	/**
	 * Null when there is no search; FriendInstalledFilter reads it directly.
	 */
	String searchText;
	private EditText searchBox;
	/**
	 * Non-null only while a search cycle runs; created and cancelled only inside the synchronized
	 * methods.
	 */
	private Timer searchTimer;
	private boolean searchPending;
	private boolean showSearchBox = true;
	
	/**
	 * Arguments are read before the filter is set, and the filter keeps a reference to this
	 * fragment to read its fields.
	 */
	public SearchableFriendPickerFragment(Bundle args) {
		super(args);
		readArguments(args);
		setFilter(new FriendInstalledFilter(this));
	}
	
	private Timer createSearchTimer() {
        Timer timer = new Timer();
        // Example: text changes at 0 ms, the tick at 0 posts a reload and loading clears the flag;
        // at 2000 ms the flag is false, so the timer cancels. A change at 1500 ms sets it again,
        // so the 2000 ms tick reloads.
        timer.schedule(new SearchTimerTask(this), 0, SEARCH_DELAY_MS);
        return timer;
    }
	
	/**
	 * Runs on the timer thread, so the reload is posted to the main looper instead of running
	 * here; synchronized with onSearchTextChanged so flag and timer stay consistent.
	 */
	final synchronized void refreshSearch() {
		if (searchPending) {
			new Handler(Looper.getMainLooper()).post(new LoadFriendsRunnable(this));
		} else {
			// A cancelled Timer cannot be scheduled again, so it is dropped and the next change
			// creates a fresh one.
			searchTimer.cancel();
			searchTimer = null;
		}
	}
	
	public String getSearchText() {
        return searchText;
    }
	
	public void setMaxSelected(int maxSelected) {
        if (this.maxSelected != maxSelected) {
            this.maxSelected = maxSelected;
        }
    }
	
	protected void readArguments(Bundle args) {
        if (args != null) {
            setMaxSelected(args.getInt(KEY_MAX_SELECTED, this.maxSelected));
            setInstalledFilter(args.getInt(KEY_INSTALLED_FILTER, this.installedFilter));
        }
    }
	
	/**
	 * Empty text becomes null; unlike onSearchTextChanged, this sets no pending flag and starts no
	 * timer.
	 */
	public void setSearchText(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            searchText = null;
        }
        this.searchText = searchText;
        if (searchBox != null) {
            searchBox.setText(searchText);
        }
    }
	
	public synchronized void onSearchTextChanged(String newText, boolean force) {
        // Unchanged text is ignored unless force is set, so only real edits or forced refreshes
        // start a reload.
        if (force || !Utility.stringsEqualOrEmpty(searchText, newText)) {
            searchText = TextUtils.isEmpty(newText) ? null : newText;
            searchPending = true;
            // A running timer is reused, so many quick edits never stack up several timers.
            if (searchTimer == null) {
                searchTimer = createSearchTimer();
            }
        }
    }
	
	public void setInstalledFilter(int installedFilter) {
        if (this.installedFilter != installedFilter) {
            this.installedFilter = installedFilter;
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ViewGroup view = (ViewGroup) getView();
		
		// If we've been asked to show the search box, grab it, show it, and size the ListView below it.
        if (showSearchBox) {
            ViewStub searchBoxStub = (ViewStub) view
                    .findViewById(ResUtil.getResId("com_facebook_friendpickerfragment_search_box_stub", "id"));
            // With no stub in the layout, the picker works without a search box.
            if (searchBoxStub != null) {
                searchBox = (EditText) searchBoxStub.inflate();

                // Set the layout of the ListView to be below the search box.
                RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                listParams.addRule(RelativeLayout.BELOW, ResUtil.getResId("search_box", "id"));
                ListView listView = (ListView) view.findViewById(ResUtil.getResId("com_facebook_picker_list_view", "id"));
                listView.setLayoutParams(listParams);

                // If no title bar exists, the search box keeps its inflated layout params.
                if (view.findViewById(ResUtil.getResId("com_facebook_picker_title_bar", "id")) != null) {
                    // Set the search box layout below the title bar.
                    RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    searchParams.addRule(RelativeLayout.BELOW, ResUtil.getResId("com_facebook_picker_title_bar", "id"));
                    searchBox.setLayoutParams(searchParams);
                }

                searchBox.addTextChangedListener(new SearchTextWatcher(this));
                
                // Set focus on the search box
                searchBox.requestFocus();
                
                // Restore existing search text
                if (!TextUtils.isEmpty(searchText)) {
                	// Restores text set before the view existed, e.g. through setSearchText or a
                	// prior search.
                	searchBox.setText(searchText);
                }
            }
        }
	}
	
	@Override
	protected void onListItemClick(ListView listView, View v, int position) {
		// With maxSelected 3 and 3 friends chosen, tapping an unselected friend is ignored, while
		// tapping a selected one still passes through so it can be deselected.
		if (maxSelected > 0) {
            Collection<String> selectedIds = getSelectedIds();
            if (selectedIds != null && selectedIds.size() >= maxSelected) {
                if (!selectedIds.contains(getGraphId(position))) {
                    return;
                }
            }
        }
        super.onListItemClick(listView, v, position);
    }
	
	@Override
    public void onLoadingData() {
        // Clearing the flag lets the next timer tick stop the timer unless more text arrives
        // first.
        searchPending = false; //clear pending flag
    }
}
