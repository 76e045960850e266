/*
 * Runs the canvas frame loop while the canvas is busy, holding canvas.paused true throughout and
 * clearing it when the loop ends or throws.
 */
package com.zenvevan;

final class GameLoopThread extends Thread {
	final GameCanvas canvas;

	GameLoopThread(GameCanvas canvas, Runnable target) {
		super(target);
		this.canvas = canvas;
	}

	@Override
	public final void run() {
		try {
			canvas.paused = true;
			while (canvas.isBusy()) {
				// Each pass aims at a fixed frame time: 100 ms in canvas states 1 and 2, and 50 ms
				// in every other state.
				int frameDelay = 50;
				long startTime = System.currentTimeMillis();
				canvas.drawFrame();

				switch (canvas.state) {
				case 1:
					frameDelay = 100;
					break;
				case 2:
					frameDelay = 100;
					break;
				case 5:
					frameDelay = 50;
					break;
				default:
					frameDelay = 50;
					break;
				}
				long endTime = System.currentTimeMillis();
				// Sleeps only the remainder; for example a 30 ms frame in state 1 sleeps 70 ms,
				// while a frame over its budget starts the next one at once.
				if ((startTime + frameDelay) > (endTime)) {
					try {
						long timeToSleep = startTime + frameDelay - endTime;
						Thread.sleep(timeToSleep);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("GameCanvas.showWait().new Thread() {...}.run()");
		} finally {
			canvas.paused = false;
		}
	}
}
