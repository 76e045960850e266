/*
 * Moves a map sprite in one of two ways: patrolling a box around its start point, or chasing a
 * destination. patrol uses velX and velY as a running offset from the start and reverses an axis
 * once the offset reaches half the box size. It moves only on ticks whose place in a 40-tick cycle
 * exceeds threshold, and shows a standing action on the other ticks. chase steps 6 px per axis
 * toward the destination and snaps onto it when within one step.
 */
package com.solromex;

import com.raltaria.Animation;

import java.util.Random;

public final class Patroller extends Sprite {
    private static Random rng = new Random(System.currentTimeMillis());
    public boolean active;
    private boolean movingLeft;

    private boolean movingDown;

    private int maxX;

    private int minX;

    private int maxY;

    private int minY;
    private int tick;
    public int threshold;

    /** Stands at x, y (pixels) and walks a box width by height around that spot. */
    public Patroller(Animation view, int x, int y, int width, int height) {
        this.view = view;
        setPosition(x * 100, y * 100);
        this.minX = x - width / 2;
        this.maxX = x + width / 2;
        this.minY = y - height / 2;
        this.maxY = y + height / 2;
        this.active = true;
    }

    public final void patrol() {
        // With threshold 30, ticks 31 to 39 of each 40-tick cycle move and ticks 0 to 30 stand
        // still.
        if (this.tick % 40 > this.threshold) {
            // A box 40 px wide makes the bounds -20 and 20 on velX, so the sprite swings 20 px
            // either side of its start. Each moving tick changes x by 2 and y by 3.
            if (this.velY <= (this.minY - this.maxY) / 2) this.movingDown = true;
            if (this.velY >= (this.maxY - this.minY) / 2) this.movingDown = false;
            if (this.velX <= (this.minX - this.maxX) / 2) this.movingLeft = true;
            if (this.velX >= (this.maxX - this.minX) / 2) this.movingLeft = false;
            if (this.movingLeft)
                this.view.setAction(5);
            else
                this.view.setAction(4);
            if (!this.movingLeft) {
                this.velX -= 2;
                this.view.x -= 2;
            } else {
                this.velX += 2;
                this.view.x += 2;
            }
            if (!this.movingDown) {
                this.velY -= 3;
                this.view.y -= 3;
            } else {
                this.velY += 3;
                this.view.y += 3;
            }
        } else if (this.movingLeft)
            this.view.setAction(1);
        else this.view.setAction(0);
        this.tick += 1;
    }

    /**
     * The offset shifts the point that is compared with the destination, so the view stops at the
     * destination minus the offset. For example, x 100, offset 10 and dest 113 give a gap of -3,
     * so x moves right to 106; the snap then sets x to 103.
     */
    public final void chase(int destX, int destY, int offsetX, int offsetY) {
        int step = 6;
        if (this.view.x + offsetX - destX < 0) {
            this.view.x = (step + this.view.x);
            this.view.setAction(5);
        } else {
            this.view.x = (-step + this.view.x);
            this.view.setAction(4);
        }
        if (this.view.y + offsetY - destY < 0)
            this.view.y = (step + this.view.y);
        else
            this.view.y = (-step + this.view.y);
        if (Math.abs(this.view.x + offsetX - destX) <= Math.abs(step)) this.view.x = (destX - offsetX);
        if (Math.abs(this.view.y + offsetY - destY) <= Math.abs(step)) this.view.y = (destY - offsetY);
    }
}
