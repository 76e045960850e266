/*
 * Base for positioned sprites. Position is kept in hundredths of a pixel in posX/posY and copied
 * into the view's pixel x/y by setPosX and setPosY, so view must be set before either is called.
 * moveTowards sets a target and a per-step velocity, and stepTowardTarget applies it until
 * arrival. faceTarget, playAnim and updateAnimation choose the view's action.
 */
package com.solromex;

import app.render.CanvasPainter;
import com.raltaria.Animation;

public class Sprite {
    public Animation view;
    private int posX;
    private int posY;
    public int cardId;
    public int targetX;
    public int targetY;
    public int velX;
    public int velY;
    public int layer;
    public String name;

    public final void setPosition(int x, int y) {
        setPosX(x);
        setPosY(y);
    }

    public final void moveTowards(int tx, int ty, int speed) {
        targetX = tx;
        targetY = ty;
        int dx = targetX - posX;
        int dy = targetY - posY;
        // Each offset is divided by 64 before it is multiplied, and the result is scaled by 8 over
        // speed. For example, dx 6400, dy 0 and speed 8 give sqrt(100*6400) = 800, then 800*8/8 =
        // 800 steps and velX 8.
        int dist = (int) Math.sqrt(dx / 64 * dx + dy / 64 * dy);
        dist = Math.abs(dist * 8 / speed);
        if (dist > 0) {
            // An offset shorter than the step count still takes a step of 1 toward the target.
            velX = dx / dist != 0 ? dx / dist : Integer.signum(dx);
            velY = dy / dist != 0 ? dy / dist : Integer.signum(dy);
        } else {
            // A scaled distance of 0, e.g. when both offsets are under 64, turns the whole offset
            // into a single step.
            velX = dx;
            velY = dy;
        }
    }

    public final void render(CanvasPainter painter, float yScale) {
        if (view != null) {
            view.drawScaled(painter, yScale);
            view.advance();
        }
    }

    public final void setPosX(int x) {
        posX = x;
        view.x = posX / 100;
    }

    public final void faceTarget() {
        if (targetX > posX)
            playAnim(5);
        else if (targetX < posX)
            playAnim(4);
    }

    public final void setPosY(int y) {
        posY = y;
        view.y = posY / 100;
    }

    public final void playAnim(int action) {
        view.setAction(action);
    }

    /**
     * Before moving an axis, its velocity is clamped so the last step lands exactly on the target.
     * Returns true once both axes match; a null view returns false and nothing moves.
     */
    public final boolean stepTowardTarget() {
        boolean arrived = false;
        if (view != null) {
            if (posY != targetY) {
                if (Math.abs(targetY - posY) < Math.abs(velY)) {
                    velY = targetY - posY;
                }
                setPosY(posY + velY);
            }
            if (posX != targetX) {
                if (Math.abs(targetX - posX) < Math.abs(velX)) {
                    velX = targetX - posX;
                }
                setPosX(posX + velX);
            }
            if (posX == targetX && posY == targetY) arrived = true;
        }
        return arrived;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    /**
     * Maps action 4 to 0 and 5 to 1, the same pairs Patroller.patrol switches between while moving
     * and while pausing.
     */
    public final void updateAnimation() {
        switch (view.currentAction) {
            case 4:
                playAnim(0);
                break;
            case 5:
                playAnim(1);
                break;

            default:
                break;
        }
    }
}
