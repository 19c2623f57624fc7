package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Creates the games helper with the settings init stored on the controller.
 */
class InitTask implements Runnable {
	final GooglePlayGamesController controller;

	InitTask(GooglePlayGamesController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Only the first run creates a helper. Later runs keep it with its original settings.
		if (controller.gamesHelper == null) {
			controller.gamesHelper = new GamesHelper(controller.activity, controller, controller.showSignInPopup);
		}
	}
}
