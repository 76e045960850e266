/*
 * A box that draws a background, one text string, a block of wrapped lines and an optional icon,
 * in that order. The background is image when set, otherwise a rounded rectangle in frameColor
 * framed by stretched edges and four corner bitmaps. setWrappedText and setInsetText fill lines
 * through wrapText, and draw renders them through drawLinesAligned, which applies inline colour
 * and size markup, clipped to the box's height. Vertical drags inside the box change scrollOffset,
 * which shifts the lines up.
 */
package com.game.ui;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;
import com.zenvevan.TouchEvent;

import java.util.ArrayList;

public final class ScrollTextBox extends ImageComponent {
	public int iconAlign;
	public int listAlign;
	/**
	 * Upward shift of the lines, kept by onDrag between 0 and contentHeight()-height+5.
	 */
	private float scrollOffset;
	public String text;
	public int textColor;
	public int fontSize;
	private int lineGap;
	private ArrayList lines;
	public int offsetX;
	public int offsetY;
	private BitmapImage icon;
	public int frameColor;
	public int drawMode;
	private boolean scrollable;
	public BitmapImage cornerStart;
	public BitmapImage cornerEnd;
	public BitmapImage topEdge;
	public BitmapImage bottomEdge;

	public static void drawLines(
			CanvasPainter gc,
			ArrayList lines,
			int x,
			int y,
			int align) {
		// Rows are spaced by the current font height plus 5 pixels.
		drawLinesAligned(
				gc,
				lines,
				x,
				y,
				gc.getMetrics().getHeight() + 5,
				0,
				0,
				0,
				align);
	}

	// Segments are separated by '&'; a segment containing "0x" sets the colour
	// (hex after "0x") and optionally the font size after ';'.
	private static void drawLinesAligned(
			CanvasPainter gc,
			ArrayList lines,
			int x,
			int y,
			int gap,
			int w,
			int h,
			int align,
			int defaultFontSize) {
		// A size set by markup stays in effect for later segments and lines of the same call.
		// Plain segments of a line are drawn left to right, each advanced by the widths of those
		// before it, and row i lands gap*i below drawY. Malformed markup makes Integer.parseInt
		// throw NumberFormatException.
		int fontSize = defaultFontSize;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			String[] segments = line.split("&");
			int offset = 0;
			for (int j = 0; j < segments.length; j++) {
				if (segments[j].contains("0x")) {
					String[] colorStr = segments[j].split(";");
					if (colorStr.length > 1) {
						fontSize = Integer.parseInt(colorStr[1]);
					}
					gc.setMetrics(TextMeasurer.ofSizeRaw(fontSize));
					gc.setColor(Integer.parseInt(colorStr[0].substring(2), 16));
				} else {
					gc.setMetrics(TextMeasurer.ofSizeRaw(fontSize));
					int drawX = 0;
					int drawY = 0;
					// Align 0 draws at (x, y). Align 1 centres each line by its width without
					// markup and centres the rows vertically in h; align 2 centres only
					// vertically, and align 4 only horizontally. Other values start at (0, 0). For
					// example, h 100 with 4 rows at gap 20 starts at y+10.
					switch (align) {
						case 0:
							drawX = x;
							drawY = y;
							break;
						case 1:
							drawX =
									x
											+ w
											/ 2
											- gc.measureText(stripMarkup(line)) / 2;
							drawY =
									y
											+ h
											/ 2
											- lines.size() * gap / 2;
							break;
						case 2:
							drawX = x;
							drawY =
									y
											+ h
											/ 2
											- lines.size() * gap / 2;
							break;
						case 4:
							drawX =
									x
											+ w
											/ 2
											- gc.measureText(stripMarkup(line)) / 2;
							drawY = y;
							break;
						default:
							break;
					}
					gc.drawText(
							segments[j],
							drawX + (offset),
							drawY + gap * i,
							0);
					offset += gc.getMetrics().measureString(segments[j]);
				}
			}
		}
	}

	// Paragraphs are separated by '#'; wrapping counts only visible characters,
	// markup between '&' pairs is carried along into the wrapped lines.
	public static synchronized void wrapText(
			String text,
			ArrayList output,
			int maxWidth,
			int... fontSize) {
		// Without a size argument the default font's size is used. The method is synchronized on
		// the class, so concurrent calls run one at a time.
		int fs = fontSize != null
				&& fontSize.length > 0
				? fontSize[0]
				: TextMeasurer.getDefault().getTextSize();
		// String.split drops trailing empty strings, so a final '#' adds nothing, while "a##b"
		// yields a blank line between a and b.
		String[] paragraphs = text.split("#");
		output.clear();
		for (int p = 0; p < paragraphs.length; p++) {
			String paragraph = paragraphs[p];
			TextMeasurer metrics = TextMeasurer.ofSizeRaw(fs);
			int lineWidth = 0;
			StringBuffer lineAcc = new StringBuffer();
			ArrayList wrapped = new ArrayList();
			ArrayList breakPositions = new ArrayList();
			// Widths are measured only on the text that remains once colour segments are removed.
			String visible = "";
			String[] segs = paragraph.split("&");
			for (int s = 0; s < segs.length; s++) {
				if (!segs[s].contains("0x")) {
					visible += segs[s];
				}
			}
			// A break index is the character that starts a new line. With 10-px characters,
			// maxWidth 30 and seven characters, the width exceeds 30 at index 3 and again at 6,
			// giving breaks 3 and 6; the length 7 is then added as the last break.
			for (int i = 0; i < visible.length(); i++) {
				char c = visible.charAt(i);
				int w = metrics.measureChar(c);
				lineWidth += w;
				if (lineWidth > maxWidth) {
					lineAcc = new StringBuffer();
					lineAcc.append(c);
					lineWidth = w;
					breakPositions.add(Integer.valueOf(i));
				} else {
					lineAcc.append(c);
				}
			}
			if (breakPositions.size() > 0
					&& ((Integer) breakPositions.get(breakPositions.size() - 1)).intValue() != visible
							.length()) {
				breakPositions.add(Integer.valueOf(visible.length()));
			}
			String piece = "";
			int consumed = 0;
			int wrappedIdx = 0;
			// Each break is mapped back to the raw paragraph by copying characters until enough
			// visible ones are taken. '&' toggles inTag, and neither '&' nor text between a pair
			// counts, so markup travels with the text after it. The example above yields pieces of
			// 3, 3 and 1 visible characters.
			for (int b = 0; b < breakPositions.size(); b++) {
				int breakAt = ((Integer) breakPositions.get(b)).intValue();
				int needed = breakAt - consumed;
				int got = 0;
				int scan = 0;
				boolean inTag = false;
				while (got < needed) {
					char c = paragraph.charAt(wrappedIdx + scan);
					piece += c;
					scan++;
					if (c == 38) {
						if (inTag) {
							inTag = false;
						} else {
							inTag = true;
						}
					}
					if (!inTag && c != 38) {
						got++;
					}
				}
				wrapped.add(piece);
				piece = "";
				consumed = breakAt;
				wrappedIdx += scan;
			}
			// A paragraph that fits, or is empty, is kept whole with its markup.
			if (wrapped.size() == 0) {
				wrapped.add(paragraph);
			}
			output.addAll(wrapped);
		}
	}

	/**
	 * Drops every '&' and whatever lies between a pair, so "a&0xff&b" becomes "ab"; used to
	 * measure a line's printed width.
	 */
	private static String stripMarkup(String line) {
		String result = "";
		boolean inTag = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == 38) {
				if (inTag) {
					inTag = false;
				} else {
					inTag = true;
				}
			}
			if (!inTag && c != 38) {
				result += c;
			}
		}
		return result;
	}

	public ScrollTextBox() {
		this.text = null;
		// Opaque black; setTextColor also keeps the alpha byte set.
		this.textColor = 0xff000000;
		this.fontSize = 0;
		this.drawMode = 0;
		this.listAlign = 0;
		this.lines = new ArrayList();
		this.icon = null;
		this.iconAlign = 1;
		this.lineGap = 5;
		this.offsetX = 0;
		this.offsetY = 0;
		this.scrollable = false;
		this.cornerStart = null;
		this.cornerEnd = null;
		this.topEdge = null;
		this.bottomEdge = null;
		this.frameColor = 0;
	}

	/**
	 * Rows plus the gaps between them: 4 rows of height 20 with lineGap 5 give 95. An empty list
	 * gives -lineGap.
	 */
	private int contentHeight() {
		return lines != null
				? lines.size() * TextMeasurer.ofSizeRaw(fontSize).getHeight() +
				lineGap * (lines.size() - 1)
				: 0;
	}

	public final void centerContent() {
		drawMode = 3;
	}

	@Override
	public final void draw(CanvasPainter gc) {
		super.draw(gc);
		if (visible) {
			if (image != null) {
				gc.drawImageAligned(image, left, top, 0);
			} else if (cornerStart != null) {
				gc.pushColor(frameColor);
				int arc = cornerEnd.getWidth();
				cornerEnd.getHeight();
				gc.fillRoundRect(
						left,
						top,
						width,
						height,
						arc);
				gc.restoreColor();
				gc.setColor(0);
				float fillW = (float) (width - cornerStart.getWidth() * 2) /
						(float) topEdge.getHeight();
				float fillH = (float) (width - cornerEnd
						.getWidth() * 2) / (float) bottomEdge.getHeight();
				// The side strips are bottomEdge stretched over the span between the corners:
				// height 100 with 10-px corners and a 10-px-high edge gives 8.0.
				float midH = (float) (height - cornerStart.getHeight() - cornerEnd
						.getHeight())
						/ bottomEdge.getHeight();
				gc.drawImageScaled(bottomEdge, 0, left, top + cornerStart
						.getHeight(), 1, midH);
				gc.drawImageScaled(
						bottomEdge,
						2,
						left + (width - bottomEdge.getWidth()),
						top + cornerStart.getHeight(),
						1,
						midH);
				gc.drawImageScaled(
						topEdge,
						5,
						left + cornerStart.getWidth(),
						top,
						fillW,
						1);
				gc.drawImageScaled(
						bottomEdge,
						7,
						left + cornerEnd.getWidth(),
						top + (height - bottomEdge.getWidth()),
						fillH,
						1);
				// cornerStart goes top-left and top-right, and cornerEnd bottom-right and
				// bottom-left, each with its own transform flag.
				gc.drawImageAt(
						cornerStart,
						cornerStart.getWidth(),
						cornerStart.getHeight(),
						0,
						left,
						top);
				gc.drawImageAt(
						cornerStart,
						cornerStart.getWidth(),
						cornerStart.getHeight(),
						2,
						left + (width - cornerStart.getWidth()),
						top);
				gc.drawImageAt(
						cornerEnd,
						cornerEnd.getWidth(),
						cornerEnd.getHeight(),
						3,
						left + (width - cornerEnd.getWidth()),
						top + (height - cornerEnd.getHeight()));
				gc.drawImageAt(
						cornerEnd,
						cornerEnd.getWidth(),
						cornerEnd.getHeight(),
						1,
						left,
						top + (height - cornerEnd.getHeight()));
			}
			gc.pushColor(textColor);
			TextMeasurer fm = TextMeasurer.ofSizeRaw(fontSize);
			gc.setMetrics(fm);
			// Mode 1 centres text horizontally on the top edge. Mode 3 centres it in the image
			// when one is set, otherwise in the box. Other values draw it at the offsets.
			switch (drawMode) {
				default:
					gc.drawText(
							text,
							left + (offsetX),
							top + (offsetY),
							0);
					break;
				case 1:
					gc.drawText(
							text,
							left + width / 2 - fm.measureString(text) / 2,
							top,
							0);
					break;
				case 3:
					int cx, cy;
					if (image != null) {
						cx = left + image.getWidth() / 2
								- fm.measureString(text) / 2;
						cy = top + image.getHeight() / 2
								- fm.getHeight() / 2;
					} else {
						cx = left + width / 2 - fm.measureString(text) / 2;
						cy = top + height / 2 - fm.getHeight() / 2;
					}
					gc.drawText(text, cx, cy, 0);
					break;
			}
			if (lines != null) {
				// Clips vertically to the box and keeps the current horizontal clip.
				gc.setClip(gc.getClipX(), top, gc.getClipWidth(), height);
				// Scrollable overflowing content is pinned so the last row ends 5 px above the
				// bottom, ignoring scrollOffset and listAlign: content 95 in height 60 spans
				// top-40 to top+55. Row spacing uses fm, set above, so it matches contentHeight.
				if (scrollable && contentHeight() > height) {
					drawLinesAligned(
							gc,
							lines,
							left + (offsetX),
							top - (contentHeight() - height + 5) + (offsetY),
							gc.getMetrics().getHeight() + lineGap,
							width,
							height,
							0,
							fontSize);
				} else {
					drawLinesAligned(
							gc,
							lines,
							left + (offsetX),
							top - ((int) scrollOffset) + (offsetY),
							gc.getMetrics().getHeight() + lineGap,
							width,
							height,
							listAlign,
							fontSize);
				}
				gc.restoreClip();
			}
			if (icon != null) {
				int ix = 0, iy = 0;
				// Align 0 is top-left, 1 centred, and 16 centred on the bottom edge; other values
				// draw at (0, 0).
				switch (iconAlign) {
					case 0:
						ix = left;
						iy = top;
						break;
					case 1:
						ix = left + width / 2 - icon.getWidth() / 2;
						iy = top + height / 2 - icon.getHeight() / 2;
						break;
					case 16:
						ix = left + width / 2 - icon.getWidth() / 2;
						iy = top + height - icon.getHeight();
						break;
					default:
						break;
				}
				gc.drawImageAligned(icon, ix, iy, 0);
			}
		}
	}

	public final void setIcon(BitmapImage icon) {
		this.icon = icon;
	}

	@Override
	public final void onTouch(TouchEvent event) {
		super.onTouch(event);
		event.getAction();
	}

	@Override
	public final void onDrag(
			TouchEvent press,
			TouchEvent dr,
			float dx,
			float dy) {
		// Only drags that start inside the box and are vertical (state 0 with |dx| < |dy|) or
		// already scrolling (state 2) are handled, and only those reach super.
		if (new Rect(left, top, left + width, top + height)
				.contains(press.getScreenX(), press.getScreenY())) {
			if ((lastTouchState == 0 && Math.abs(dx) < Math
					.abs(dy))
					|| lastTouchState == 2) {
				super.onDrag(press, dr, dx, dy);
				scrollOffset += dy;
				// The upper clamp runs first, so when the content fits and the limit is negative
				// the offset ends at 0. Content 95 in height 60 allows 0 to 40.
				if (scrollOffset > contentHeight() - height + 5) {
					scrollOffset = contentHeight() - height + 5;
				}
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				// State 2 keeps the rest of the gesture scrolling; Carousel.onDrag also passes
				// state-2 drags on to its cells.
				lastTouchState = 2;
			}
		}
	}

	public final void setText(Object text) {
		// A null argument becomes the text "null".
		this.text = "" + text;
	}

	public final void setWrappedText(String text) {
		lines = new ArrayList();
		// Wraps at the full width with the current fontSize; scrollOffset is not reset.
		wrapText(text, lines, this.width, this.fontSize);
	}

	public final void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
		// Turning scrolling off with overflowing content starts the view at its end, the largest
		// offset onDrag allows.
		if (!scrollable && contentHeight() > height) {
			scrollOffset = contentHeight() - height + 5;
		}
	}

	public final void resetIconAlign() {
		iconAlign = 0;
	}

	public final void setTextColor(int color) {
		// Forces full alpha: 0x123456 becomes 0xff123456.
		textColor = 0xff000000 | color;
	}

	public final void setInsetText(String text) {
		lines = new ArrayList();
		// Wraps 20 px narrower than the box.
		wrapText(text, lines, this.width - 20, fontSize);
	}

	public final void setWideLineGap() {
		// A wider gap also enlarges contentHeight and row spacing.
		lineGap = 8;
	}

	public final void setListAlign(int align) {
		listAlign = align;
	}

	public final int getLineCount() {
		return lines.size();
	}
}
