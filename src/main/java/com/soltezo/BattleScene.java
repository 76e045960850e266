/*
 * Runs a copy map of patrolling monsters that lead into battles. In state 0, draw shows a name
 * bubble over each active patroller, makes it chase the walker when nearby or patrol otherwise,
 * and starts a battle with the first one in range, storing its index in fighting. endBattle uses
 * that index to drop the beaten patroller and its label, keeping npcs and labels parallel, or
 * leaves the copy after a loss. The back button in the bottom-left corner also leaves through
 * BattleExitTask on a new thread.
 */
package com.soltezo;

import android.graphics.Rect;

import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.app.util.ImageCache;
import com.galvilin.BattleManager;
import com.solromex.Sprite;
import com.weltazo.DataTables;
import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.solromex.Patroller;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class BattleScene extends MapScene {
    private BitmapImage backButton;
    /**
     * Holds one label per patroller, in the same order as npcs; a label of "-1" hides that
     * patroller's bubble.
     */
    private ArrayList labels;
    private BitmapImage itemImage;
    /**
     * Reused by every bubble to hold its wrapped lines.
     */
    private ArrayList itemTexts;
    /** the patrol whose battle is on */
    private int fighting;

    /**
     * Returns at once. BattleLoader fetches the battle on its own thread and switches states when
     * one arrives.
     */
    public final void startBattle() {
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
        // The base map draws first, so bubbles and the back button go on top of it.
        super.draw(canvasPainter);
        switch (this.state) {
            case 0: {
                Animation animation;
                if (this.npcs != null) {
                    for (int i = 0; i < this.npcs.length; ++i) {
                        int stop;
                        animation = ((Patroller)this.npcs[i]).view;
                        int x = animation.x;
                        int y = animation.y;
                        animation.x = x;
                        animation.y = y;
                        // The bubble is centered over the frame and sits on top of the hitbox:
                        // hitX 300, frame width 60 and bubble width 80 give bubbleX 290.
                        int hitX = ((Patroller)this.npcs[i]).view.getHitBoxX(this.mapOffsetX / 100, this.mapOffsetY / 100);
                        int hitY = ((Patroller)this.npcs[i]).view.getHitBoxY(this.mapOffsetX / 100, this.mapOffsetY / 100);
                        int bubbleX = hitX + ((Patroller)this.npcs[i]).view.getFrameWidth() / 2 - this.itemImage.getWidth() / 2;
                        int bubbleY = hitY - this.itemImage.getHeight();
                        String label = (String)this.labels.get(i);
                        // Inactive patrollers, and those labelled "-1", get no bubble.
                        if (((Patroller)this.npcs[i]).active && !label.equals("-1")) {
                            // Actions 1 and 5 draw the bubble with anchor 0; other actions draw it
                            // at scale 1 with anchor 2.
                            if (((Patroller)this.npcs[i]).view.getCurrentAction() != 1 && ((Patroller)this.npcs[i]).view.getCurrentAction() != 5) {
                                canvasPainter.drawImageScaled(this.itemImage, 2, bubbleX, bubbleY, 1.0f, 1.0f);
                            } else {
                                canvasPainter.drawImageAligned(this.itemImage, bubbleX, bubbleY, 0);
                            }
                            ScrollTextBox.wrapText(label, this.itemTexts, this.itemImage.getWidth());
                            ScrollTextBox.drawLines(canvasPainter, this.itemTexts, bubbleX + 5, bubbleY + 5, 20);
                        }
                        // Nearby and in range starts a battle; nearby but out of range chases the
                        // walker's position; otherwise the patroller keeps to its patrol.
                        if (this.walker.view.isNearby(((Patroller)this.npcs[i]).view, this.mapOffsetX / 100, this.mapOffsetY / 100)) {
                            if (this.walker.view.isInRange(((Patroller)this.npcs[i]).view, this.mapOffsetX / 100, this.mapOffsetY / 100)) {
                                this.fighting = i;
                                this.startBattle();
                                stop = 1;
                            } else {
                                ((Patroller)this.npcs[i]).chase(this.walker.view.x, this.walker.view.y, this.mapOffsetX / 100, this.mapOffsetY / 100);
                                stop = 0;
                            }
                        } else {
                            ((Patroller)this.npcs[i]).patrol();
                            stop = 0;
                        }
                        // After a battle starts the loop stops, so later patrollers are neither
                        // drawn nor moved this frame and only one battle starts.
                        if (stop == 0) continue;
                        break;
                    }
                }
                // With no patrollers left, the walker is marked claimed once and container -14 opens.
                if (this.npcs.length == 0 && this.walker.getClaimed() != 1) {
                    this.walker.setClaimed();
                    GameManager.getInstance().engine.closeContainer(-14);
                }
                canvasPainter.drawImageAligned(this.backButton, 0, 480 - this.backButton.getHeight(), 0);
            }
        }
    }

    @Override
    public final void handleEvent(TouchEvent touchEvent) {
        // The base map handles the touch first. Then, in state 0, any touch event inside the back
        // button's rectangle leaves the copy.
        super.handleEvent(touchEvent);
        switch (this.state) {
            case 0: {
                Rect rect = new Rect(0, 480 - this.backButton.getHeight(), this.backButton.getWidth(), 480);
                if (!rect.contains(touchEvent.getScreenX(), touchEvent.getScreenY())) break;
                GameCanvas.instance.setState((byte)2);
                new Thread(new BattleExitTask(this)).start();
            }
        }
    }

    /**
     * The decoration and animation arrays are empty, so the copy map shows none of those extras.
     */
    private BattleScene(int bgId, Patroller[] patrols, ArrayList names) {
        super("/img/sence/copy/" + bgId, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0]);
        // The copy map starts with no menu open: MapScene opened the city hub.
        GameManager.getInstance().engine.reset();
        this.npcs = patrols;
        this.labels = names;
        this.itemTexts = new ArrayList();
        this.backButton = ImageCache.getInstance().getImage("/img/common/back.png");
        this.itemImage = ImageCache.getInstance().getImage("/img/common/bubble.png");
    }

    /**
     * Reads the copy map that senceCopy and senceHeroCopy answer with: int copy id, int background
     * (/img/sence/copy/<n>), int n, then n patrols {int monster group, int x, int y, int width it
     * walks}. A patrol's bubble names the first monster of its group. Returns null when reading or
     * building fails.
     */
    public static BattleScene fromStream(InputStream inputStream) {
        BattleScene battleScene = null;
        DataInputStream in = new DataInputStream(new BufferedInputStream(inputStream));
        try {
            in.readInt();
            int bgId = in.readInt();
            Patroller[] patrols = new Patroller[in.readInt()];
            ArrayList names = new ArrayList();
            for (int i = 0; i < patrols.length; ++i) {
                int group = in.readInt();
                int x = in.readInt();
                int y = in.readInt();
                // The fourth int is the width the patroller walks and goes straight into the
                // Patroller; the animation is looked up by the group number.
                patrols[i] = new Patroller(AnimationCache.getInstance().getAnimation("" + group, 1), x, y, in.readInt(), 20);
                names.add(DataTables.getInstance().getMonster(DataTables.getInstance().getMonsterGroup(group).getItems()[0]).getMonsterName());
            }
            battleScene = new BattleScene(bgId, patrols, names);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return battleScene;
    }

    /**
     * A battle won drops the patrol that started it and the map comes back; a battle lost leaves
     * the copy as the back button does.
     */
    @Override
    protected final void endBattle() {
        if (BattleManager.won) {
            // A win needs at least one patroller. With three patrollers and fighting 1, left holds
            // the old entries 0 and 2.
            Sprite[] left = new Sprite[this.npcs.length - 1];
            for (int i = 0, j = 0; i < this.npcs.length; ++i) {
                if (i != this.fighting) {
                    left[j++] = this.npcs[i];
                }
            }
            this.npcs = left;
            // remove(int) drops by index, so labels stays in line with npcs.
            this.labels.remove(this.fighting);
            super.endBattle();
            GameCanvas.instance.setState((byte)4);
        } else {
            // On a loss, canvas state 2 is set before the base handling, and the exit task starts
            // after it.
            GameCanvas.instance.setState((byte)2);
            super.endBattle();
            new Thread(new BattleExitTask(this)).start();
        }
    }
}
