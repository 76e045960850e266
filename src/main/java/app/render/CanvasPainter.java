/*
 * Draws shapes, bitmaps and text onto one Android Canvas through a single shared Paint, so colour,
 * alpha, style and text size set by one call carry over to later draws. Text size and the vertical
 * text offset come from the current TextMeasurer. Transformed image draws and text bracket their
 * canvas changes with save and restore. The clip is tracked instead in the clipX to clipHeight
 * fields, which setClip fills and restoreClip reads back.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

public final class CanvasPainter {
    private Canvas canvas;
    private Paint paint;
    private TextMeasurer metrics = TextMeasurer.getDefault();
    /**
     * Clip bounds that were in force before the last setClip replaced them; restoreClip reapplies
     * them.
     */
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    /**
     * Current colour as an ARGB int, starting as opaque black. drawText restores it after drawing
     * its outline, and pushColor copies it into savedColor.
     */
    private int color = -16777216;
    /**
     * Colour that was current before the last pushColor; restoreColor switches back to it.
     */
    private int savedColor;

    public CanvasPainter(Canvas canvas) {
        this.paint = new Paint();
        // Text size follows the default measurer, so measureText and the painted text use the same
        // size.
        this.paint.setTextSize((float)this.metrics.getTextSize());
        this.canvas = canvas;
        this.canvas.save();
    }

    public final int measureText(String text) {
        return this.metrics.measureString(text);
    }

    /**
     * Goes through pushColor, so savedColor then holds the colour being left, and a second call
     * switches back again.
     */
    public final void restoreColor() {
        this.pushColor(this.savedColor);
    }

    public final void setColor(int color) {
        // Forces full opacity by setting the top alpha byte, so 0x00FF00 becomes 0xFF00FF00.
        // Because Paint.setColor also sets the paint alpha, this undoes any earlier setAlpha.
        this.paint.setColor(color | 255 << 24);
        this.color = color | 255 << 24;
    }

    public final void fillCircle(int centerX, int centerY, int radius) {
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawCircle((float)centerX, (float)centerY, (float)radius, this.paint);
    }

    public final void fillRect(int left, int top, int width, int height) {
        // Negative sizes draw nothing, while zero sizes still reach drawRect.
        if (width >= 0 && height >= 0) {
            this.paint.setStyle(Paint.Style.FILL);
            this.canvas.drawRect((float)left, (float)top, (float)(left + width), (float)(top + height), this.paint);
        }
    }

    public final void fillRoundRect(int left, int top, int width, int height, int radius) {
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRoundRect(new RectF((float)left, (float)top, (float)(left + width), (float)(top + height)), (float)radius, (float)radius, this.paint);
    }

    public final void setMetrics(TextMeasurer metrics) {
        this.metrics = metrics;
        this.paint.setTextSize((float)metrics.getTextSize());
    }

    /**
     * The alpha set here stays on the shared paint for later draws until setColor or setAlpha
     * changes it. A missing or recycled bitmap skips both the alpha change and the draw.
     */
    public final void drawImage(BitmapImage image, int x, int y, int alpha) {
        if (image.getBitmap() != null && !image.getBitmap().isRecycled()) {
            this.setAlpha(alpha);
            this.canvas.drawBitmap(image.getBitmap(), (float)x, (float)y, this.paint);
        }

    }

    public final void drawImageScaled(BitmapImage image, int transform, int x, int y, float scaleX, float scaleY) {
        this.drawImageTransformed(image, image.getWidth(), image.getHeight(), transform, x, y, scaleX, scaleY);
    }

    public final void drawImageAt(BitmapImage image, int width, int height, int transform, int x, int y) {
        this.drawImageTransformed(image, width, height, transform, x, y, 1.0F, 1.0F);
    }

    /**
     * The transform code selects one of eight mirror and rotation combinations, each applied about
     * (x, y) together with the scale factors. Codes outside 0 to 7 draw untransformed and
     * unscaled. The offsets move the clip and bitmap back so the flipped result lands beside the
     * anchor. For example, code 2 with width 32 draws the bitmap at x - 32, and the mirror puts it
     * over x to x + 32.
     */
    public final void drawImageTransformed(BitmapImage image, int width, int height, int transform, int x, int y, float scaleX, float scaleY) {
        this.canvas.save();
        int offsetX = 0;
        int offsetY = 0;
        // Mirror and rotate around (x, y), then shift the image so it stays inside the clip
        switch(transform) {
            case 0 -> this.canvas.scale(scaleX, scaleY, (float)x, (float)y);
            case 1 -> {
                this.canvas.scale(-scaleX, scaleY, (float)x, (float)y);
                this.canvas.rotate(180.0F, (float)x, (float)y);
                offsetY = height;
            }
            case 2 -> {
                this.canvas.scale(-scaleX, scaleY, (float)x, (float)y);
                offsetX = width;
            }
            case 3 -> {
                this.canvas.scale(scaleX, scaleY, (float)x, (float)y);
                this.canvas.rotate(180.0F, (float)x, (float)y);
                offsetY = height;
                offsetX = width;
            }
            case 4 -> {
                this.canvas.scale(-scaleX, scaleY, (float)x, (float)y);
                this.canvas.rotate(90.0F, (float)x, (float)y);
            }
            case 5 -> {
                this.canvas.scale(scaleX, scaleY, (float)x, (float)y);
                this.canvas.rotate(90.0F, (float)x, (float)y);
                offsetY = height;
            }
            case 6 -> {
                this.canvas.scale(scaleX, scaleY, (float)x, (float)y);
                this.canvas.rotate(270.0F, (float)x, (float)y);
                offsetX = width;
            }
            case 7 -> {
                this.canvas.scale(-scaleX, scaleY, (float)x, (float)y);
                this.canvas.rotate(270.0F, (float)x, (float)y);
                offsetY = height;
                offsetX = width;
            }
        }

        int left = x;
        int top = y;
        // The clip is applied in the transformed space, so only a width-by-height part of the
        // bitmap, counted from its top-left corner, is shown. Passing a size smaller than the
        // image crops it.
        this.canvas.clipRect((float)(left - offsetX), (float)(top - offsetY), (float)(left - offsetX + width), (float)(top - offsetY + height));
        if (image.getBitmap() != null && !image.getBitmap().isRecycled()) {
            this.canvas.drawBitmap(image.getBitmap(), (float)(left - offsetX), (float)(top - offsetY), this.paint);
        }

        // Undoes the transform and this clip, leaving the canvas state as it was before the call.
        this.canvas.restore();
    }

    /**
     * Anchor bit 1 centres the text and bit 8 right-aligns it, and centring wins when both are
     * set. The baseline is drawn one glyph height below y, so y acts as the top of the text.
     */
    public final void drawText(String text, int x, int y, int anchor) {
        Paint.Align align;
        if ((anchor & 1) != 0) {
            align = Paint.Align.CENTER;
        } else if ((anchor & 8) != 0) {
            align = Paint.Align.RIGHT;
        } else {
            align = Paint.Align.LEFT;
        }

        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(align);
        this.canvas.save();
        int textColor = this.color;
        // The outline is skipped for pure black, whatever its alpha byte, and when the paint is
        // fully transparent. Because setColor forces full alpha, both the outline and the text
        // drawn after it are opaque even if setAlpha lowered the alpha earlier.
        if ((16777215 & textColor) != 0 && this.paint.getAlpha() != 0) {
            // Black outline: the text shifted by one pixel in each direction
            this.setColor(0);
            this.canvas.drawText(text, (float)(x + 1), (float)(y + this.metrics.getHeight()), this.paint);
            this.canvas.drawText(text, (float)(x - 1), (float)(y + this.metrics.getHeight()), this.paint);
            this.canvas.drawText(text, (float)x, (float)(y + 1 + this.metrics.getHeight()), this.paint);
            this.canvas.drawText(text, (float)x, (float)(y - 1 + this.metrics.getHeight()), this.paint);
            this.setColor(textColor);
        }

        this.canvas.drawText(text, (float)x, (float)(y + this.metrics.getHeight()), this.paint);
        this.canvas.restore();
        this.paint.setAntiAlias(false);
    }

    public final TextMeasurer getMetrics() {
        return this.metrics;
    }

    /**
     * Records the current colour first so restoreColor can return to it. Unlike setColor, the
     * value is used as given, so a zero alpha byte makes later draws transparent.
     */
    public final void pushColor(int color) {
        this.savedColor = this.color;
        this.paint.setColor(color);
        this.color = color;
    }

    public final void drawCircle(int centerX, int centerY, int radius) {
        this.canvas.drawCircle((float)centerX, (float)centerY, (float)radius, this.paint);
    }

    public final void drawLine(int startX, int startY, int endX, int endY) {
        this.canvas.drawLine((float)startX, (float)startY, (float)endX, (float)endY, this.paint);
    }

    /**
     * Bits 1 and 8 shift x left by half or all of the image width, and bits 2 and 32 shift y up by
     * half or all of its height, unless bit 4 or 16 pins that axis. For example, anchor 33 (1 plus
     * 32) on a 40x20 image at (100, 50) draws at (80, 30). setColor(0) leaves the paint fully
     * opaque before the draw.
     */
    public final void drawImageAligned(BitmapImage image, int x, int y, int anchor) {
        if (image.getBitmap() != null && !image.getBitmap().isRecycled()) {
            this.setColor(0);
            if ((anchor & 4) == 0) {
                if ((anchor & 1) != 0) {
                    x -= image.getWidth() >> 1;
                } else if ((anchor & 8) != 0) {
                    x -= image.getWidth();
                }
            }

            if ((anchor & 16) == 0) {
                if ((anchor & 2) != 0) {
                    y -= image.getHeight() / 2;
                } else if ((anchor & 32) != 0) {
                    y -= image.getHeight();
                }
            }

            if (image != null && image.getBitmap() != null && !image.getBitmap().isRecycled()) {
                try {
                    this.canvas.drawBitmap(image.getBitmap(), (float)x, (float)y, this.paint);
                } catch (Exception e) {
                    System.err.println("draw faild");
                }
            }
        }
    }

    public final int getTextHeight() {
        return this.metrics.getHeight();
    }

    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    /**
     * Stores the current clip bounds before replacing them, so one restoreClip can go back a
     * single level; nested setClip calls overwrite the stored bounds. REPLACE sets the clip to the
     * new rectangle instead of intersecting it with the current one.
     */
    public final void setClip(int x, int y, int width, int height) {
        this.clipX = this.canvas.getClipBounds().left;
        this.clipY = this.canvas.getClipBounds().top;
        this.clipWidth = this.canvas.getClipBounds().right - this.canvas.getClipBounds().left;
        this.clipHeight = this.canvas.getClipBounds().bottom - this.canvas.getClipBounds().top;
        this.canvas.clipRect((float)x, (float)y, (float)(x + width), (float)(y + height), Region.Op.REPLACE);
    }

    /**
     * Reapplies the stored bounds through setClip, which in turn stores the clip being left.
     */
    public final void restoreClip() {
        this.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    }

    public final int getClipX() {
        return this.canvas.getClipBounds().left;
    }

    public final int getClipWidth() {
        return this.canvas.getClipBounds().width();
    }
}
