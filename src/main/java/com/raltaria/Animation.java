/*
 * Holds an animated sprite: one SpriteAnimation per action, loaded from an ani .bin asset, plus
 * the playback state (action, frame index and tick), the position and the flip flags used to draw
 * it. loadFile reads the file in order but keeps only the actions the load mode asks for. advance
 * moves through the current action's frame list one tick at a time, setAction switches action and
 * rewinds, and the draw methods hand the resolved frame number to the SpriteAnimation. Copies made
 * by copyWithPath carry over the playback state but start at action 0.
 */
package com.raltaria;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;

import com.app.util.AppUtils;
import com.zenvevan.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;

public final class Animation {
    /**
     * Indexed by action number. Entries that the load mode skipped, or that lie beyond the last
     * wanted action, stay null.
     */
    public SpriteAnimation[] frames;
    public int currentAction;
    public int prevAction;
    /**
     * frameIndex is the position in the current action's frame list, frameNumber is the frame
     * value taken from that entry, and tick counts calls since the last step.
     */
    public int frameIndex;
    public int frameNumber;
    public int tick;
    /**
     * When set, passing the end of an action wraps to its first entry; when clear, playback holds
     * on the last entry.
     */
    public boolean active = true;
    /**
     * Set each time playback passes the end of the frame list; cleared by resetAnimation.
     */
    public boolean finished;
    public boolean looping = true;
    public boolean autoAdvance = true;
    public boolean loop;
    public boolean loaded;
    public boolean mirrored = false;
    public int speedX;
    public int speedY;
    public int anchorX;
    public boolean flipX;
    public boolean flipY;
    public int x;
    public int y;
    public int[] frameDelays = new int[0];
    public int[] transform = new int[4];
    public int[] frameOrder = new int[0];
    public short kind;
    public String path;
    public int loadMode;
    public boolean paused = false;
    /**
     * True only for the advance call that steps onto the final entry.
     */
    public boolean lastFrame = false;
    public int holdCount = 0;
    public boolean canLoop = true;
    public boolean canFlip = true;
    /**
     * Destination for moveTowardTarget, approached by stepX and stepY per call.
     */
    public int targetX;
    public int targetY;
    public boolean keepState = false;
    public int gridSlot = -1;
    public int stepX = 10;
    public int stepY = 10;
    public static int loadedCount = 0;
    public static int drawCount = 0;
    // Actions loaded in mode 1; the load stops after the last one
    private static final int[] FRAME_SEQ_FULL = new int[]{0, 1, 2, 3, 4, 5, 12};
    // Actions loaded in the default mode
    private static final int[] FRAME_SEQ_SINGLE = new int[]{0, 1};
    /**
     * Number of actions stated by the int at the start of the file.
     */
    int frameCount;

    public Animation() {
    }

    /**
     * Any exception while loading is printed rather than thrown, so the object can come back with
     * frames null or only partly filled.
     */
    public Animation(String path, int mode) {
        try {
            this.path = path;
            this.loadMode = mode;
            this.loadFile(path, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.loaded = false;
    }

    /**
     * Reloads when the mode differs or is 3, giving the copy its own frames. Otherwise the frame
     * array is shared with the source. The array fields are copied, so changing frameDelays,
     * transform or frameOrder on the copy does not reach the source.
     */
    private static Animation copyAnimation(Animation source, String path, int mode) {
        Animation copy = new Animation();
        copy.kind = source.kind;
        if (mode != source.loadMode || mode == 3) {
            try {
                copy.loadFile(path, mode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            copy.frames = source.frames;
        }

        // The copy always starts at action 0 while keeping the source's frame position and
        // prevAction.
        copy.currentAction = 0;
        copy.prevAction = source.prevAction;
        copy.frameIndex = source.frameIndex;
        copy.frameNumber = source.frameNumber;
        copy.tick = source.tick;
        copy.active = source.active;
        copy.finished = source.finished;
        copy.lastFrame = source.lastFrame;
        copy.speedX = source.speedX;
        copy.speedY = source.speedY;
        copy.anchorX = source.anchorX;
        copy.flipX = source.flipX;
        copy.flipY = source.flipY;
        copy.looping = source.looping;
        copy.loaded = source.loaded;
        copy.autoAdvance = source.autoAdvance;
        copy.loop = source.loop;
        copy.mirrored = source.mirrored;
        copy.x = source.x;
        copy.y = source.y;
        copy.stepX = source.stepX;
        copy.stepY = source.stepY;
        copy.keepState = source.keepState;
        copy.frameDelays = new int[source.frameDelays.length];
        System.arraycopy(source.frameDelays, 0, copy.frameDelays, 0, source.frameDelays.length);
        copy.transform = new int[source.transform.length];
        System.arraycopy(source.transform, 0, copy.transform, 0, source.transform.length);
        copy.frameOrder = new int[source.frameOrder.length];
        System.arraycopy(source.frameOrder, 0, copy.frameOrder, 0, source.frameOrder.length);
        copy.path = source.path;
        copy.loadMode = source.loadMode;
        return copy;
    }

    /**
     * The file starts with an int action count, followed by each action as a skipped 4-byte field
     * and then a SpriteAnimation record. Paths without a leading slash get "/ani/" and paths with
     * one get "/ani", so "hero" and "/hero" both open /ani/hero.bin.
     */
    private void loadFile(String path, int mode) throws IOException {
        StringBuffer pathBuilder = new StringBuffer();
        if (!path.startsWith("/")) {
            pathBuilder.append("/ani/");
        } else {
            pathBuilder.append("/ani");
        }

        pathBuilder.append(path).append(".bin");
        try (DataInputStream stream = new DataInputStream(GameCanvas.instance.openAsset(pathBuilder.toString()))) {
            this.frameCount = stream.readInt();
            int[] wanted;
            int index;
            // Mode 1 keeps actions 0 to 5 and 12, modes 2 and 3 keep every action, and any other
            // mode keeps actions 0 and 1.
            switch(mode) {
                case 1:
                    wanted = FRAME_SEQ_FULL;
                    break;
                case 2:
                case 3:
                    wanted = new int[this.frameCount];

                    for(index = 0; index < this.frameCount; ++index) {
                        wanted[index] = index;
                    }
                    break;
                default:
                    wanted = FRAME_SEQ_SINGLE;
            }

            // On reload the existing entries are released first and the array is reused, so it
            // must be at least frameCount long.
            if (this.frames == null) {
                this.frames = new SpriteAnimation[this.frameCount];
            } else {
                for(index = 0; index < this.frameCount; ++index) {
                    if (this.frames[index] != null) {
                        this.frames[index].release();
                    }
                }
            }

            for(index = 0; index < this.frameCount; ++index) {
                stream.skip(4L);
                if (AppUtils.containsInt(index, wanted)) {
                    try {
                        this.frames[index] = new SpriteAnimation(stream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Read past the entry without keeping it
                    try {
                        new SpriteAnimation(stream, (byte) 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.frames[index] = null;
                }

                // Stops after the highest wanted action, which relies on each wanted list being in
                // ascending order; later actions stay unread and null. For example, mode 0 reads
                // only actions 0 and 1.
                if (index >= wanted[wanted.length - 1]) {
                    return;
                }
            }
        }
    }

    /**
     * Point 600 above y; isNearby checks against a band 1200 tall that starts here.
     */
    private int getFloorY() {
        return this.y - 600;
    }

    /**
     * The corner comes from the current action's SpriteAnimation, given the offset position and
     * the flip flags; getHitBoxY reads the y of the same call.
     */
    public final int getHitBoxX(int offX, int offY) {
        return this.frames[this.currentAction].computeOffset(this.x + offX, this.y + offY, this.flipX, this.flipY).x;
    }

    public final Animation copyWithPath(String path, int mode) {
        return copyAnimation(this, path, mode);
    }

    /**
     * A step happens when tick reaches the current entry's duration, so a duration of 3 shows the
     * entry for three calls, and a duration of 0 steps on every call. Past the end, an active
     * animation wraps to 0 and an inactive one stays on the last entry; finished is set in both
     * cases.
     */
    public final void advance() {
        this.lastFrame = false;
        ++this.tick;
        // Bits 10-15 of a frame entry hold its duration in ticks, the low 10 bits the frame drawn
        if (this.frames[this.currentAction] != null && this.currentAction < this.frames.length && this.frameIndex < this.frames[this.currentAction].frameRefs[0].length && this.tick >= (this.frames[this.currentAction].frameRefs[0][this.frameIndex] & '\uffff') >> 10) {
            ++this.frameIndex;
            if (this.frameIndex == this.frames[this.currentAction].frameRefs[0].length - 1) {
                this.lastFrame = true;
            }

            if (this.frameIndex >= this.frames[this.currentAction].frameRefs[0].length) {
                this.finished = true;
                if (this.active) {
                    this.frameIndex = 0;
                } else {
                    --this.frameIndex;
                }
            }

            // The drawn frame number changes only on a step, so after setAction or resetAnimation,
            // frameNumber stays 0 until the first step.
            this.frameNumber = this.frames[this.currentAction].frameRefs[0][this.frameIndex] & 1023;
            this.tick = 0;
        }

    }

    /**
     * Reselecting the current action does nothing, so playback continues instead of restarting.
     */
    public final void setAction(int action) {
        if (this.currentAction != action) {
            this.prevAction = this.currentAction;
            this.currentAction = action;
            this.resetAnimation();
        }

    }

    public final void draw(CanvasPainter painter) {
        this.frames[this.currentAction].draw(painter, this.x, this.y, this.flipX, this.flipY, this.frameNumber, 1.0F);
    }

    public final void drawScaled(CanvasPainter painter, float scale) {
        this.frames[this.currentAction].draw(painter, this.x, this.y, this.flipX, this.flipY, this.frameNumber, scale);
    }

    public final void drawAt(CanvasPainter painter, int offX, int offY) {
        this.frames[this.currentAction].draw(painter, this.x + offX, this.y + offY, this.flipX, this.flipY, this.frameNumber, 1.0F);
    }

    /**
     * Puts the one image in every image slot of every action, so each part draws it. This requires
     * every action entry to be non-null.
     */
    public final void setImageOverride(BitmapImage image) {
        for(int actionIndex = 0; actionIndex < this.frames.length; ++actionIndex) {
            SpriteAnimation sprite = this.frames[actionIndex];

            for(int imageIndex = 0; imageIndex < sprite.frames.length; ++imageIndex) {
                sprite.frames[imageIndex] = image;
            }
        }

    }

    /**
     * True when this position lies in a box 200 wide centred on other.x and 1200 tall from 600
     * above other.y, with the box shifted by tolX and tolY. For example, other at (500, 1000) with
     * zero tolerance accepts x from 400 to 600 and y from 400 to 1600, edges included.
     */
    public final boolean isNearby(Animation other, int tolX, int tolY) {
        int ax = this.x;
        int ay = this.y;
        return ax >= other.x - 100 + tolX && ax <= other.x - 100 + tolX + 200 && ay >= other.getFloorY() + tolY && ay <= other.getFloorY() + tolY + 1200;
    }

    /**
     * Width of the image that the current action's first part offset points to. The mask reads
     * that entry as an unsigned 16-bit index.
     */
    public final int getFrameWidth() {
        SpriteAnimation sprite = this.frames[this.currentAction];
        int imageIndex = sprite.partOffsets[0][0] & '\uffff';
        return sprite.frames[imageIndex].getWidth();
    }

    public final int getHitBoxY(int offX, int offY) {
        return this.frames[this.currentAction].computeOffset(this.x + offX, this.y + offY, this.flipX, this.flipY).y;
    }

    /**
     * Same test with a 40x40 box centred on other. Other at (100, 100) accepts 80 to 120 on each
     * axis, edges included.
     */
    public final boolean isInRange(Animation other, int offX, int offY) {
        int ax = this.x;
        int ay = this.y;
        return ax >= other.x - 20 + offX && ax <= other.x - 20 + offX + 40 && ay >= other.y - 20 + offY && ay <= other.y - 20 + offY + 40;
    }

    public final int getFrameHeight() {
        SpriteAnimation sprite = this.frames[this.currentAction];
        int imageIndex = sprite.partOffsets[0][0] & '\uffff';
        return sprite.frames[imageIndex].getHeight();
    }

    /**
     * Builds the box from the hit-box corner and that image's size. Rect.contains includes the
     * left and top edges but excludes the right and bottom ones.
     */
    public final boolean containsPoint(int px, int py) {
        int left = this.getHitBoxX(0, 0);
        int top = this.getHitBoxY(0, 0);
        int right = this.getFrameWidth() + left;
        int bottom = this.getFrameHeight() + top;
        return (new Rect(left, top, right, bottom)).contains(px, py);
    }

    public final void resetAnimation() {
        this.frameNumber = 0;
        this.frameIndex = 0;
        this.finished = false;
        this.lastFrame = false;
    }

    /**
     * A fixed box 160 wide centred on x, running from 200 above y to 25 below it. With x=300 and
     * y=500 it accepts x from 220 to 379 and y from 300 to 524.
     */
    public final boolean isInAttackRange(int px, int py) {
        int left = this.x - 80;
        int top = this.y - 200;
        int right = left + 160;
        int bottom = this.y + 25;
        return (new Rect(left, top, right, bottom)).contains(px, py);
    }

    public final int getCurrentAction() {
        return this.currentAction;
    }

    /**
     * Steps each axis by stepX or stepY toward the target and snaps once within one step. For
     * example, x=0 with target 25 and step 10 gives 10 and then 25, since 20 lands within 10 of
     * the target. At the target, the move goes one step away and snaps back, so it stays put.
     */
    public final void moveTowardTarget() {
        if (this.x - this.targetX < 0) {
            this.x += this.stepX;
        } else {
            this.x -= this.stepX;
        }

        if (this.y - this.targetY < 0) {
            this.y += this.stepY;
        } else {
            this.y -= this.stepY;
        }

        if (Math.abs(this.x - this.targetX) <= Math.abs(this.stepX)) {
            this.x = this.targetX;
        }

        if (Math.abs(this.y - this.targetY) <= Math.abs(this.stepY)) {
            this.y = this.targetY;
        }

    }

    /**
     * Copies sharing the frames are affected too.
     */
    public final void releaseFrames() {
        if (this.frames != null) {
            for(int index = 0; index < this.frames.length; ++index) {
                if (this.frames[index] != null) {
                    this.frames[index].release();
                }
            }

        }
    }
}
