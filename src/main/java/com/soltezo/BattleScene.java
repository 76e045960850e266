package com.soltezo;

import android.graphics.Rect;

import com.raltaria.Animation;
import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.solromex.Patroller;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;

import java.util.ArrayList;

/**
 * Map where patrollers walk about. One that comes in range of the walker starts a battle.
 */
public final class BattleScene extends MapScene {
    private BitmapImage backButton;
    private ArrayList labels;
    private BitmapImage itemImage;
    private ArrayList itemTexts;

    /**
     * Starts a battle: sets canvas state 5, resets the engine and loads the battle on a background
     * thread.
     */
    public final void getWalkerScreenX() {
        GameCanvas.instance.setState((byte)5);
        GameManager.getInstance().engine.reset();
        new Thread(new BattleLoader(this)).start();
    }

    @Override
    public final void draw(CanvasPainter canvasPainter) {
        // With no patrollers left, the walker not yet claimed, and a cutscene neither active nor done,
        // switches to state 2 and skips this frame. Setting done makes this happen only once.
        if (this.npcs.length == 0 && this.walker.getClaimed() != 1 && this.cutscene != null && !this.cutscene.active && !this.cutscene.done) {
            this.setState((byte)2);
            this.cutscene.done = true;
            return;
        }
        super.draw(canvasPainter);
        switch (this.state) {
            case 0: {
                Animation animation;
                if (this.npcs != null) {
                    for (int i = 0; i < this.npcs.length; ++i) {
                        int n;
                        animation = ((Patroller)this.npcs[i]).view;
                        int n2 = animation.x;
                        int n3 = animation.y;
                        animation.x = n2;
                        animation.y = n3;
                        // Map offsets are divided by 100 before being used as pixel offsets.
                        int n4 = this.mapOffsetX / 100;
                        int n5 = this.mapOffsetY / 100;
                        int n6 = ((Patroller)this.npcs[i]).view.getHitBoxX(n4, n5);
                        int n7 = this.mapOffsetX / 100;
                        int n8 = this.mapOffsetY / 100;
                        int n9 = ((Patroller)this.npcs[i]).view.getHitBoxY(n7, n8);
                        // The label bubble is centered over the hit box and sits on top of it: x =
                        // hitX + frameWidth/2 - imageWidth/2, y = hitY - imageHeight.
                        int n10 = n6 + ((Patroller)this.npcs[i]).view.getFrameWidth() / 2 - this.itemImage.getWidth() / 2;
                        int n11 = n9 - this.itemImage.getHeight();
                        String string = (String)this.labels.get(i);
                        // A label of "-1" means no bubble for this patroller.
                        if (((Patroller)this.npcs[i]).active && !string.equals("-1")) {
                            if (((Patroller)this.npcs[i]).view.getCurrentAction() != 1 && ((Patroller)this.npcs[i]).view.getCurrentAction() != 5) {
                                canvasPainter.drawImageScaled(this.itemImage, 2, n10, n11, 1.0f, 1.0f);
                            } else {
                                canvasPainter.drawImageAligned(this.itemImage, n10, n11, 0);
                            }
                            ScrollTextBox.wrapText(string, this.itemTexts, this.itemImage.getWidth());
                            ScrollTextBox.drawLines(canvasPainter, this.itemTexts, n10 + 5, n11 + 5, 20);
                        }
                        // Nearby and in range starts a battle and stops the loop. Nearby only
                        // makes the patroller chase; otherwise it patrols.
                        if (this.walker.view.isNearby(((Patroller)this.npcs[i]).view, this.mapOffsetX / 100, this.mapOffsetY / 100)) {
                            if (this.walker.view.isInRange(((Patroller)this.npcs[i]).view, this.mapOffsetX / 100, this.mapOffsetY / 100)) {
                                this.getWalkerScreenX();
                                n = 1;
                            } else {
                                ((Patroller)this.npcs[i]).chase(this.walker.view.x, this.walker.view.y, this.mapOffsetX / 100, this.mapOffsetY / 100);
                                n = 0;
                            }
                        } else {
                            ((Patroller)this.npcs[i]).patrol();
                            n = 0;
                        }
                        if (n == 0) continue;
                        break;
                    }
                }
                // With no patrollers left, the walker is marked claimed once and container -14 opens.
                if (this.npcs.length == 0 && this.walker.getClaimed() != 1) {
                    this.walker.setClaimed();
                    GameManager.getInstance().engine.closeContainer(-14);
                }
                int n12 = 0;
                int n13 = 480 - this.backButton.getHeight();
                int n14 = 0;
                canvasPainter.drawImageAligned(this.backButton, n12, n13, n14);
            }
        }
    }

    @Override
    public final void handleEvent(TouchEvent touchEvent) {
        super.handleEvent(touchEvent);
        switch (this.state) {
            case 0: {
                // The back button fills the bottom-left corner. A tap there sets canvas state 2
                // and leaves the map on a background thread.
                Rect rect = new Rect(0, 480 - this.backButton.getHeight(), this.backButton.getWidth(), 480);
                if (!rect.contains(touchEvent.getScreenX(), touchEvent.getScreenY())) break;
                GameCanvas.instance.setState((byte)2);
                new Thread(new BattleExitTask(this)).start();
            }
        }
    }

    protected BattleScene() {
        super(null, null, null, null, null, null, null);
    }
}
