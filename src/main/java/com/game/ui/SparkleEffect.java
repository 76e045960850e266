package com.game.ui;

import app.render.CanvasPainter;

public final class SparkleEffect {
	private static int MAX_FRAMES = 10;
	private int posX;
	private int posY;
	private int frame;

	public SparkleEffect(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	// Fades out while the circle grows; returns true once the last frame is drawn.
	public final boolean draw(CanvasPainter graphics) {
		// Alpha falls linearly from 255 at frame 0 to 25 at frame 9, for example 127 at frame 5.
		int alpha = (MAX_FRAMES - this.frame) * 255 / MAX_FRAMES;
		// Alpha is halved into the top byte, so even frame 0 is only about half opaque.
		graphics.pushColor((alpha / 2 << 24) | 0xFFFFFF);
		graphics.drawCircle(posX, posY, 5 + (this.frame * 20 / MAX_FRAMES) / 2);
		graphics.restoreColor();
		this.frame++;
		return frame >= MAX_FRAMES;
	}
}
