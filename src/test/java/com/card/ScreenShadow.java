/*
 * Replaces the SurfaceView's holder, so that everything the game draws lands on one shared 800x480
 * bitmap that tests can read back.
 */
package com.card;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** Stands in for the phone's screen: the SurfaceView's holder locks a Canvas on an 800x480 bitmap. */
@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView {
    /**
     * There is one static bitmap for every SurfaceView, so drawing from one view or test stays
     * there until it is painted over.
     */
    public static final Bitmap SCREEN = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            // Every lock returns a new Canvas over the same bitmap, so nothing drawn earlier is
            // cleared.
            return new Canvas(SCREEN);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored, and the whole bitmap is handed out.
            return lockCanvas();
        }

        // Nothing needs posting, because drawing already went straight into SCREEN.
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
