/*
 * Decides which friends the picker shows, using the fragment's installedFilter mode and its search
 * text. The app-installed test runs first, and only friends that pass it are then matched by name.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.model.GraphUser;
import com.facebook.widget.PickerFragment.GraphObjectFilter;

class FriendInstalledFilter implements GraphObjectFilter {
	final SearchableFriendPickerFragment fragment;
	
	FriendInstalledFilter(SearchableFriendPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	public boolean matchesFilter(GraphUser user) {
        // Only FILTER_ALL starts as included; the other modes must match the user's "installed"
        // property below.
        boolean include = fragment.installedFilter == SearchableFriendPickerFragment.FILTER_ALL;
        
        // Test Installed status
        Boolean installed = (Boolean) user.getProperty("installed");
        // A missing "installed" property counts as not installed, so that user passes
        // FILTER_NOT_INSTALLED but not FILTER_INSTALLED.
        if (installed != null) {
            if (fragment.installedFilter == SearchableFriendPickerFragment.FILTER_INSTALLED && installed) {
                include = true;
            } else if (fragment.installedFilter == SearchableFriendPickerFragment.FILTER_NOT_INSTALLED && !installed) {
                include = true;
            }
        } else if (fragment.installedFilter == SearchableFriendPickerFragment.FILTER_NOT_INSTALLED) {
            include = true;
        }
        
        // The name match is a case-insensitive substring test, e.g. search "an" matches "Ann" and
        // "Dana" but not "Bob".
        if (include && fragment.searchText != null) {
            // Test Name; users without a name stay included
            String name = user.getName();
            if (name != null) {
                return name.toLowerCase().contains(fragment.searchText.toLowerCase());
            }
        }
        return include;
    }

    @Override
	public boolean includeItem(Object graphObject) {
		// The picker calls this for each graph object; the cast assumes every item in the list is
		// a GraphUser.
		return matchesFilter((GraphUser) graphObject);
	}
}
