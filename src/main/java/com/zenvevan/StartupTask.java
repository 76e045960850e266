/*
 * Runs on its own thread from GameManager state 1: pauses the canvas, then checks the client
 * version.
 */
package com.zenvevan;

import com.download.UpdateManager;

final class StartupTask implements Runnable {
	final GameManager owner;

	StartupTask(GameManager manager) {
		owner = manager;
	}

	@Override
	public final void run() {
		GameCanvas.pauseGame();
		UpdateManager.getInstance().checkClientVersion();
	}
}
