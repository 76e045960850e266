/*
 * Wraps an Android Bitmap so the renderer can create blank ARGB_8888 images, cut regions out of
 * existing ones, decode images from game assets and get a CanvasPainter that draws into the
 * bitmap. Every factory builds the wrapper through fromBitmap. create and crop return null when
 * the resulting size is not positive. After recycle the bitmap is gone, and getWidth and getHeight
 * report 0.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.zenvevan.GameCanvas;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapImage {
    private Bitmap bitmap;
    public boolean loaded;

    BitmapImage() {
    }

    public static BitmapImage create(int width, int height) {
        return width > 0 && height > 0 ? fromBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) : null;
    }

    /**
     * Clamps the region to the source before cutting. With a 100x50 source, x=80 and width=40
     * becomes width=20, while x=-10 becomes x=0 with width unchanged.
     */
    public static BitmapImage crop(BitmapImage source, int x, int y, int width, int height) {
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        if (x + width > source.getWidth()) {
            width = source.getWidth() - x;
        }

        if (y + height > source.getHeight()) {
            height = source.getHeight() - y;
        }

        return width > 0 && height > 0 ? fromBitmap(Bitmap.createBitmap(source.bitmap, x, y, width, height)) : null;
    }

    private static BitmapImage fromBitmap(Bitmap bitmap) {
        BitmapImage image = new BitmapImage();
        image.bitmap = bitmap;
        return image;
    }

    /**
     * A missing asset yields null, and the stream is closed whether or not decoding produced a
     * bitmap.
     */
    public static BitmapImage load(String path) {
        InputStream stream = GameCanvas.instance.openAsset(path);
        BitmapImage image = stream == null ? null : fromBitmap(BitmapFactory.decodeStream(stream));
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public final CanvasPainter createPainter() {
        Canvas canvas = new Canvas();
        canvas.setBitmap(this.bitmap);
        return new CanvasPainter(canvas);
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

    }

    public final int getWidth() {
        return this.bitmap != null ? this.bitmap.getWidth() : 0;
    }

    public final int getHeight() {
        return this.bitmap != null ? this.bitmap.getHeight() : 0;
    }
}
