/*
 * Rebuilds the login screen after a pause, on its own thread, and only then clears the paused
 * flag.
 */
package com.zenvevan;

final class RestartTask implements Runnable {
	final GameManager owner;

	RestartTask(GameManager manager) {
		owner = manager;
	}

	@Override
	public final void run() {
		// Needs the current scene to be set.
		owner.gameData.getScene().pathFinder = null;
		GameManager.getInstance().soundPlayer.stop();
		GameManager.pauseMedia();
		LoginMenu.reset();
		GameManager.getInstance().currentScene = LoginMenu.getInstance();
		GameManager.getInstance().currentScene.setPage(0);
		GameCanvas.instance.setState((byte) 4);
		GameManager.getInstance().setState((byte) 2);
		// Cleared last, so draw stays blank until every step above is done.
		owner.paused = false;
	}
}
