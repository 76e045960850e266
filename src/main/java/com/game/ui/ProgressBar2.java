/*
 * Draws a horizontal bar from four images: startCap at both ends, trackImage stretched between
 * them, a thumb at the left and another at progress/total, and fillImage stretched between the
 * thumbs. An optional progress/total label goes on top. Nothing is drawn unless startCap is set,
 * and then the other images must be set too.
 */
package com.game.ui;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;

public final class ProgressBar2 extends ImageComponent {
	public BitmapImage thumbImage;
	public BitmapImage trackImage;
	public BitmapImage startCap;
	public BitmapImage fillImage;
	public int total;
	public int progress;
	public boolean showCount;

	public ProgressBar2() {
		this.startCap = null;
		this.trackImage = null;
		this.thumbImage = null;
		this.fillImage = null;
		this.total = 1;
		this.progress = 1;
		this.showCount = true;
	}

	@Override
	public final void draw(CanvasPainter g) {
		super.draw(g);
		if (visible) {
			if (startCap != null) {
				g.drawImageAligned(
						startCap,
						left,
						top,
						0);
				g.drawImageAt(
						startCap,
						startCap.getWidth(),
						startCap.getHeight(),
						2,
						left
								+ width
								- startCap.getWidth(),
						top);
				// The scale fills the space between the caps: width 200, 10-px caps and a 20-px
				// track give 9.0.
				g.drawImageScaled(
						trackImage,
						0,
						left + startCap.getWidth(),
						top,
						(width - startCap.getWidth() * 2)
								/ (float) trackImage.getWidth(),
						1);
				int prog = progress;
				int tot = total;
				// Zero progress draws no thumbs or fill. Progress at or past total shows full, and
				// total 0 becomes 1 so the divisions below cannot divide by zero.
				if (prog != 0) {
					if (prog >= tot) {
						prog = tot = 1;
					}
					if (tot == 0) {
						tot = 1;
					}
					g.drawImageAligned(
							thumbImage,
							left,
							top
									+ startCap.getHeight()
									/ 2
									- thumbImage.getHeight()
									/ 2,
							0);
					// With width 200, a 10-px thumb and 1/4, the second thumb lands at left+55,
					// and a 5-px fill scales by 180/(5*4) = 9.0, covering 45 px.
					g.drawImageAt(
							thumbImage,
							thumbImage.getWidth(),
							thumbImage.getHeight(),
							2,
							left
									+ thumbImage.getWidth()
									+ (width
											- thumbImage
													.getWidth()
													* 2)
									* prog
									/ tot,
							top
									+ startCap.getHeight()
									/ 2
									- thumbImage.getHeight()
									/ 2);
					g.drawImageScaled(
							fillImage,
							0,
							left +
									thumbImage.getWidth(),
							top +
									trackImage.getHeight()
									/ 2
									- fillImage.getHeight()
									/ 2,
							(width - thumbImage.getWidth() * 2)
									* prog
									/ ((float) fillImage.getWidth() * tot),
							1);
				}
				if (showCount) {
					// The label uses the unclamped fields, so it can read 5/3 while the bar shows
					// full.
					String text = "" + progress
							+ "/" + total;
					g.setColor(0xffffff);
					g.setMetrics(
							TextMeasurer.ofSize(64));
					g.drawText(
							text,
							left + width / 2
									- g.getMetrics().measureString(text)
									/ 2,
							top + fillImage.getHeight()
									/ 2
									- g.getMetrics().getHeight()
									/ 2,
							0);
					g.setColor(0);
				}
			}
		}
	}
}
