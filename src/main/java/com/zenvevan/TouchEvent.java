/*
 * Wraps a MotionEvent, with its coordinates scaled from the real screen to an 800 by 480 space and
 * its raw action code.
 */
package com.zenvevan;

import android.view.MotionEvent;

public final class TouchEvent {
    private int action;
    private int screenX;
    private int screenY;

    public TouchEvent(MotionEvent e) {
        // Truncated to int; for example x 960 on a 1920 wide screen gives 400.
        this.screenX = (int) ((e.getX() * 800.0f) / GameCanvas.screenWidth);
        this.screenY = (int) ((e.getY() * 480.0f) / GameCanvas.screenHeight);
        this.action = e.getAction();
    }

    public final int getScreenX() {
        return this.screenX;
    }

    public final int getScreenY() {
        return this.screenY;
    }

    public final int getAction() {
        return this.action;
    }

    @Override
    public final String toString() {
        return "[x:" + this.screenX + ",y:" + this.screenY + "]";
    }
}
