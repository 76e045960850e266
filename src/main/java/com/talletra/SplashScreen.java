/*
 * Shows a centred logo that fades in and out over forty frames on a black, fixed-size background,
 * then moves the game to state 1. Each paint call advances one frame, and input, selection and
 * show do nothing.
 */
package com.talletra;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;

public final class SplashScreen extends GameScreen
{
    private BitmapImage logo;
    private int fadeFrame;
    
    @Override
    public final void init() {
    }
    
    @Override
    public final void onSelect(final int n) {
    }
    
    @Override
    public final void paint(final CanvasPainter canvas) {
        canvas.setColor(0);
        canvas.fillRect(0, 0, 800, 480);
        // fade in over 10 frames, hold for 20, fade out over 10
        int alpha;
        if (this.fadeFrame < 10) {
            // Integer ramp, so frame 5 gives 127. The fade-out mirrors it, so frame 35 also gives
            // 127.
            alpha = this.fadeFrame * 255 / 10;
        }
        else if (this.fadeFrame < 30) {
            alpha = 255;
        }
        else if (this.fadeFrame < 40) {
            alpha = (40 - this.fadeFrame) * 255 / 10;
        }
        else {
            alpha = 0;
        }
        if (alpha != 0) {
            canvas.drawImage(this.logo, 400 - this.logo.getWidth() / 2, 240 - this.logo.getHeight() / 2, alpha);
            // Resets alpha to full so later drawing with this painter isn't faded.
            canvas.setAlpha(255);
        }
        if (this.fadeFrame < 40) {
            ++this.fadeFrame;
        }
        else {
            // Runs on every paint from frame 40 on, because the counter stops at 40.
            GameManager.getInstance().setState((byte)1);
        }
    }
    
    @Override
    public final void onPointerPressed(final TouchEvent e) {
    }
    
    @Override
    public final void show() {
    }
    
    @Override
    public final void onPointerReleased(final TouchEvent e) {
    }
}
