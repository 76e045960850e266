/*
 * Measures text widths and glyph height with its own Paint. Its text size comes either from a
 * small set of size codes or directly in pixels. A shared default instance uses code 0, which
 * gives size 20.
 */
package app.render;

import android.graphics.Paint;
import android.graphics.Rect;

public final class TextMeasurer {
    private Paint paint = new Paint();
    private int face;
    private int style;
    private int sizeFlags;
    private int textSize = 16;
    private static final TextMeasurer defaultInstance = new TextMeasurer(0);

    private TextMeasurer(int sizeFlags) {
        this.face = 0;
        this.style = 0;
        this.sizeFlags = sizeFlags;
        // Codes other than 0, 8, 16, 32 and 64 keep the field's initial size of 16.
        switch(sizeFlags) {
            case 0 -> this.textSize = 20;
            case 8 -> this.textSize = 18;
            case 16 -> this.textSize = 24;
            case 32 -> this.textSize = 28;
            case 64 -> this.textSize = 12;
        }

        this.paint.setTextSize((float)this.textSize);
    }

    private TextMeasurer(int textSize, byte unused) {
        this.textSize = textSize;
        this.paint.setTextSize(this.textSize);
    }

    public static TextMeasurer getDefault() {
        return defaultInstance;
    }

    public static TextMeasurer ofSize(int size) {
        return new TextMeasurer(size);
    }

    public static TextMeasurer ofSizeRaw(int size) {
        return new TextMeasurer(size, (byte)0);
    }

    public final int measureChar(char character) {
        return this.measureString(character + "");
    }

    public final int measureString(String text) {
        return (int)this.paint.measureText(text);
    }

    public final int getHeight() {
        Rect rect = new Rect();
        // Height comes from the bounds of one fixed glyph, so it does not depend on the string
        // being drawn. A new Rect is allocated on every call.
        this.paint.getTextBounds("汉", 0, 1, rect);
        return rect.height();
    }

    public final int getTextSize() {
        return this.textSize;
    }
}
