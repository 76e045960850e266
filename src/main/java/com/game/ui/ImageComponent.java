/*
 * Component that draws one bitmap at its top-left corner, and skips it when hidden, disabled,
 * missing, or entirely outside an 800 by 480 area.
 */
package com.game.ui;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.zenvevan.TouchEvent;

public class ImageComponent extends Component {
    /** 显示的图像 */
    public BitmapImage image;

    public ImageComponent() {
        this.image = null;
    }


    @Override
    public void draw(CanvasPainter painter) {
        // The on-screen test uses the image size, not width and height; for example, left -60 with
        // a 50-wide image fails left + 50 >= 0 and is not drawn.
        if (this.visible && this.enabled && this.image != null && this.left <= 800 && this.top <= 480
                && this.left + this.image.getWidth() >= 0 && this.top + this.image.getHeight() >= 0) {
            painter.drawImageAligned(this.image, this.left, this.top, 0);
        }
    }

    @Override
    public final void move(final int dx, final int dy) {
        this.left += dx;
        this.top += dy;
    }

    @Override
    public void onDrag(final TouchEvent e1, final TouchEvent e2, final float dx, final float dy) {
        // Drags reach the base class only when the first event starts inside the bounds.
        if (new Rect(this.left, this.top, this.left + this.width, this.top + this.height)
                .contains(e1.getScreenX(),e1.getScreenY())) {
            super.onDrag(e1, e2, dx, dy);
        }
    }

    @Override
    public void onRelease(final TouchEvent touchEvent) {
        super.onRelease(touchEvent);
    }
}
