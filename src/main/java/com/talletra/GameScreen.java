/*
 * Contract for a full-screen mode run by ScreenManager. init prepares it, show switches its
 * content, paint runs each frame, and select and pointer events are passed on to it.
 */
package com.talletra;

import app.render.CanvasPainter;
import com.zenvevan.TouchEvent;

public abstract class GameScreen
{
    public abstract void init();
    
    public abstract void onSelect(final int index);
    
    public abstract void paint(final CanvasPainter canvas);
    
    public abstract void onPointerPressed(final TouchEvent event);
    
    public abstract void show();
    
    public abstract void onPointerReleased(final TouchEvent event);
}
