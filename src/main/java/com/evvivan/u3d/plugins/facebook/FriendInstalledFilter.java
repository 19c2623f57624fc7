package com.evvivan.u3d.plugins.facebook;

import com.facebook.model.GraphUser;
import com.facebook.widget.PickerFragment.GraphObjectFilter;

/**
 * Keeps a friend when the installed state matches the fragment's filter and, if search text is
 * set, the name contains it without regard to case.
 */
class FriendInstalledFilter implements GraphObjectFilter {
	final SearchableFriendPickerFragment fragment;
	
	FriendInstalledFilter(SearchableFriendPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	public boolean matchesFilter(GraphUser user) {
        // 0 = all, 1 = installed only, 2 = not installed only
        boolean include = fragment.installedFilter == 0;
        
        // Test Installed status
        Boolean installed = (Boolean) user.getProperty("installed");
        if (installed != null) {
            if (fragment.installedFilter == 1 && installed) {
                include = true;
            } else if (fragment.installedFilter == 2 && !installed) {
                include = true;
            }
        } else if (fragment.installedFilter == 2) {
            include = true;
        }
        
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
		return matchesFilter((GraphUser) graphObject);
	}
}
