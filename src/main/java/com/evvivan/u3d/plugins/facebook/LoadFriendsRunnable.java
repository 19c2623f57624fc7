/*
 * Reloads the friend picker's data and routes any failure to the fragment's error listener.
 * Non-Facebook exceptions are wrapped so the listener always gets a FacebookException.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment.OnErrorListener;

class LoadFriendsRunnable implements Runnable {
	final SearchableFriendPickerFragment fragment;
	
	LoadFriendsRunnable(SearchableFriendPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		FacebookException error = null;
                try {
                    fragment.loadData(true);
                } catch (FacebookException facebookError) {
                    error = facebookError;
                } catch (Exception ex) {
                    // Any other exception is wrapped so the listener signature still fits.
                    error = new FacebookException(ex);
                } finally {
                    if (error != null) {
                        OnErrorListener listener = fragment.getOnErrorListener();
                        // With no listener set, the error is dropped and nothing is reported.
                        if (listener != null) {
                        	listener.onError(fragment, error);
                        }
                    }
                }
            }
}
