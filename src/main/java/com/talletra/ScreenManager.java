/*
 * Picks one screen by screenType and routes frame, back, select and touch events to it. Type 0
 * uses no screen, type 1 a PaymentScreen and type 2 a SplashScreen, each initialised in the
 * constructor. With the type set to 0 in the constructor, painting moves the game straight to
 * state 1 and back exits the app.
 */
package com.talletra;

import app.render.CanvasPainter;
import com.card.GameMIDlet;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;

public final class ScreenManager
{
    private int screenType;
    private GameScreen currentScreen;
    private GameManager gameController;
    
    public ScreenManager(final GameManager gameController) {
        this.screenType = 0;
        this.gameController = gameController;
        switch (this.screenType) {
            case 1: {
                this.currentScreen = new PaymentScreen();
                this.currentScreen.init();
                break;
            }
            case 2: {
                this.currentScreen = new SplashScreen();
                this.currentScreen.init();
                break;
            }
        }
    }
    
    /**
     * Types 0 and 2 exit. Type 1 switches the payment screen to its exit buttons and sets state 6,
     * one of the two states in which PaymentScreen draws and takes touches.
     */
    public final void onBackPressed() {
        switch (this.screenType) {
            case 0:
            case 2: {
                GameMIDlet.instance.finish();
                break;
            }
            default: {
                this.currentScreen.show();
                GameManager.getInstance().setState((byte)6);
                break;
            }
        }
    }
    
    /**
     * Passes the call on without checking the type, so it needs a screen to exist, which means
     * type 1 or 2.
     */
    public final void onSelect(final int n) {
        this.currentScreen.onSelect(n);
    }
    
    public final void paint(final CanvasPainter canvas) {
        switch (this.screenType) {
            case 0: {
                this.gameController.setState((byte)1);
                break;
            }
            default: {
                this.currentScreen.paint(canvas);
                break;
            }
        }
    }
    
    public final void onPointerPressed(final TouchEvent event) {
        switch (this.screenType) {
            case 1: {
                this.currentScreen.onPointerPressed(event);
                break;
            }
        }
    }
    
    public final int getScreenType() {
        return this.screenType;
    }
    
    public final void onPointerReleased(final TouchEvent event) {
        if (this.screenType != 0) {
            this.currentScreen.onPointerReleased(event);
        }
    }
}
