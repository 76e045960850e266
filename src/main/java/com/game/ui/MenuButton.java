/*
 * A menu entry that draws its icon in a 65x70 box at posX/posY and moves that box toward
 * targetX/targetY by its velocity on each draw. The overlay animation and caption are drawn first,
 * centred on centerX/centerY, when four conditions hold: the button rests on its target, lies left
 * of x 800, has an overlay, and matches MainMenu.selectedKey.
 */
package com.game.ui;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.raltaria.Animation;
import com.app.util.ImageCache;
import com.core.engine.MainMenu;

public final class MenuButton {
	public int posX;
	public int posY;
	public int targetX;
	public int targetY;
	private int velocityX;
	private int velocityY;
	public int width = 65;
	public int height = 70;
	public Animation overlay;
	public int centerX;
	public int centerY;
	public int layoutKey;
	public String caption = "";
	public int buttonId;
	public int mode;
	public BitmapImage icon;

	public MenuButton(int idx) {
		this.buttonId = idx;
		this.mode = 0;
		this.layoutKey = 65969613;
		this.icon = ImageCache.getInstance()
				.getImage(
						"/menu/main/" + idx
								+ ".png");
	}

	public final void draw(CanvasPainter g) {
		if (icon != null) {
			if (posX == targetX
					&& posX + width < 800
					&& posY == targetY
					&& overlay != null
					&& MainMenu.selectedKey == buttonId) {
				int drawMode = mode;
				if (buttonId == MainMenu.selectedKey) {
					drawMode = MainMenu.mode;
				}
				// For both layoutKey values, modes 1 to 3 set centerX to the box's middle; other
				// modes keep the previous centerX.
				switch (layoutKey) {
					case 65969613:
						switch (drawMode) {
							case 1:
							case 3:
								centerX = posX + width / 2;
								break;
							case 2:
								centerX = posX + width / 2;
								break;
						}
						break;
					case 22691526:
						switch (drawMode) {
							case 1:
							case 2:
							case 3:
								centerX = posX + width / 2;
								break;
						}
						break;
				}
				overlay.drawAt(g, centerX, centerY);
				overlay.advance();
				g.setColor(0);
				g.drawText(
						caption,
						centerX
								- g.getMetrics().measureString(caption) / 2,
						centerY
								- g.getMetrics()
										.getTextSize()
								/ 2,
						0);
			}
			// Centred horizontally and bottom-aligned: a 40x50 icon at posX 100, posY 10 lands at
			// 112, 30.
			g.drawImageAligned(
					icon,
					posX + width / 2
							- icon.getWidth() / 2,
					posY + height
							- icon.getHeight(),
					0);
			if (targetX != posX) {
				posX += velocityX;
			}
			if (targetY != posY) {
				posY += velocityY;
			}
			// Overshoot in the direction of travel is clamped, so the position stops exactly on
			// the target.
			if (velocityX > 0) {
				if (posX > targetX) {
					posX = targetX;
				}
			} else if (velocityX < 0 && posX < targetX) {
				posX = targetX;
			}
			if (velocityY > 0) {
				if (posY > targetY) {
					posY = targetY;
				}
			} else if (velocityY < 0 && posY < targetY) {
				posY = targetY;
			}
		}
	}
}
