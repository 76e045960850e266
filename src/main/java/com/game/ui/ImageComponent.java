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
        // Skipped when disabled, invisible, without an image, or fully outside the 800 by 480
        // screen area. For example, left = -50 with a 40-wide image is skipped.
        if (this.visible && this.enabled && this.image != null && this.left <= 800 && this.top <= 480
                && this.left + this.image.getWidth() >= 0 && this.top + this.image.getHeight() >= 0) {
            painter.drawImageAligned(this.image, this.left, this.top, 0);
        }
    }

    @Override
    public final void move(final int n, final int n2) {
        // Moves only this component, since it has no children.
        this.left += n;
        this.top += n2;
    }

    @Override
    public void onDrag(final TouchEvent touchEvent, final TouchEvent touchEvent2, final float n, final float n2) {
        // The drag is forwarded only when it starts inside this component's bounds.
        if (new Rect(this.left, this.top, this.left + this.width, this.top + this.height)
                .contains(touchEvent.getScreenX(),touchEvent.getScreenY())) {
            super.onDrag(touchEvent, touchEvent2, n, n2);
        }
    }

    @Override
    public void onRelease(final TouchEvent touchEvent) {
        super.onRelease(touchEvent);
    }
}
