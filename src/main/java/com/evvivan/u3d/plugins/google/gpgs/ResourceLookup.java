package com.evvivan.u3d.plugins.google.gpgs;

import com.unity3d.player.UnityPlayer;

/**
 * Finds the game's resources by name, so the game can override the plugin's texts.
 */
class ResourceLookup {
	/**
	 * Gives 0 when the game has no such resource.
	 */
	static int getResourceId(String name, String type) {
		// Searches the running app's package by name and type.
		return UnityPlayer.currentActivity.getResources().getIdentifier(name, type,
				UnityPlayer.currentActivity.getPackageName());
	}
}
