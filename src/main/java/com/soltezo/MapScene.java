/*
 * Runs one scrolling map screen. It loads a background, an obstacle rectangle file and optional
 * decorations, then moves the shared walker toward touched points and scrolls the map once the
 * walker reaches screen x 400. In state 0 the walker's position, targets and scroll offset are
 * kept in hundredths of a pixel and divided by 100 for drawing. walkTo or setStartPosition sets a
 * target and a per-frame step through computeRoute, and each draw call in state 0 advances the
 * walker by one step. The obstacle rectangles are static, so the most recently loaded file serves
 * every scene.
 */
package com.soltezo;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.app.util.AppUtils;
import com.app.util.ImageCache;
import com.galvilin.BattleManager;
import com.solromex.PlayerInfo;
import com.solromex.Sprite;
import com.core.engine.MainMenu;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;
import com.net.GameSession;
import com.net.Protocol;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MapScene {

    public ArrayList route;
    protected BattleManager battle;
    public AnimScript cutscene;
    /**
     * Horizontal scroll in hundredths of a pixel; subtracting it from the walker's x gives the
     * walker's map x, as getWalkerScreenX does.
     */
    public int mapOffsetX;
    public int mapOffsetY;
    public PlayerInfo walker;
    /**
     * Per-frame movement in hundredths, set by computeRoute; draw shortens it on the last frame so
     * the walker lands exactly on the target.
     */
    private int pathStepX;
    private int pathStepY;
    /**
     * Destination in map hundredths; the start values equal the walker's start position, so
     * nothing moves until a route is computed.
     */
    public int targetX;
    public int targetY;
    public Animation[] decorations;
    private boolean arrived;
    public Sprite[] npcs;

    public BitmapImage[] decorationImages;
    public String bgName;
    public MainMenu pathFinder;
    public BitmapImage backgroundImage;
    public int[] decorationX;
    public int[] decorationY;
    /**
     * Shared by all scenes and replaced by each loadObstacles call; pathRectCount holds the count
     * read from the same file.
     */
    public static ArrayList obstacleRects = new ArrayList();
    private static int pathRectCount;
    /**
     * 0 draws the map and moves the walker, 1 draws the battle, 2 draws the cutscene; other values
     * draw nothing.
     */
    public byte state;

    /**
     * An empty id array, or one whose first id is -1, means no static decorations or no
     * animations, and the matching array stays null. The walker must already be set on
     * SceneManager.
     */
    public MapScene(String bgPath, int[] decorationIds, int[] xArr, int[] yArr, int[] animIds, int[] animX, int[] animY) {
        state = 0;
        targetX = 26700;
        targetY = 43100;
        arrived = false;
        route = new ArrayList();
        pathFinder = null;
        bgName = bgPath;
        Log.d("sence", "bgPath:" + bgPath);
        backgroundImage = ImageCache.getInstance().getImage(bgPath + ".png");
        loadObstacles(bgPath + ".bin");
        if (decorationIds.length > 0 && decorationIds[0] != -1) {
            decorationImages = new BitmapImage[decorationIds.length];
            for (int i = 0; i < decorationIds.length; i++) {
                decorationImages[i] = ImageCache.getInstance().getImage("/img/sence/decoration/" + decorationIds[i] + ".png");
            }
            decorationX = xArr;
            decorationY = yArr;
        }
        if (animIds.length > 0 && animIds[0] != -1) {
            decorations = new Animation[animIds.length];
            for (int i = 0; i < animIds.length; i++) {
                decorations[i] = AnimationCache.getInstance().getAnimation(animIds[i] + "", new int[0]);
                decorations[i].x = animX[i];
                decorations[i].y = animY[i];
            }
        }
        walker = SceneManager.getInstance().walker;
        walker.playAnim(0);
        walker.setPosition(26700, 43100);
        pathFinder = new MainMenu();
    }

    /**
     * Scrolling right makes mapOffsetX negative, so subtracting it adds the scrolled distance and
     * yields the walker's map x in hundredths.
     */
    private int getWalkerScreenX() {
        return this.walker.getPosX() - this.mapOffsetX;
    }

    /**
     * Reads a big-endian int count, then left, top, right and bottom ints for each rectangle. An
     * IOException is only printed, and the scene keeps whatever the static list then holds.
     */
    private static void loadObstacles(String binPath) {
        try {
            InputStream stream = GameCanvas.instance.openAsset(binPath);
            DataInputStream dis = new DataInputStream(new BufferedInputStream(stream));
            obstacleRects = new ArrayList();
            pathRectCount = dis.readInt();
            for (int i = 0; i < pathRectCount; i++) {
                Rect rect = new Rect();
                rect.left = dis.readInt();
                rect.top = dis.readInt();
                rect.right = dis.readInt();
                rect.bottom = dis.readInt();
                Log.d("", "msg:" + rect.left + ":" + rect.top + ":" + rect.right + ":" + rect.bottom);
                obstacleRects.add(rect);
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void drawBackground(CanvasPainter dc) {
        if (backgroundImage != null) {
            dc.drawImageAligned(backgroundImage, mapOffsetX / 100, mapOffsetY / 100, 0);
        }
    }

    /**
     * Takes a point in view pixels and picks a destination in map pixels. It stores that
     * destination in hundredths and splits the distance into steps of roughly 10 pixels for draw.
     */
    private void computeRoute(int destX, int destY) {
        Point p = new Point();
        // an NPC under the touch comes first, then a decoration; otherwise walk up to the first obstacle
        boolean hasTarget = false;
        // npcs must be assigned before routing. arrived is overwritten for each NPC tested, so it
        // stays true only when the loop breaks on a hit.
        for (int i = 0; i < npcs.length; i++) {
            Sprite npc = npcs[i];
            // Only x is shifted by the scroll into map pixels; y is not.
            arrived = npc.view.containsPoint(destX - (mapOffsetX / 100), destY);
            if (arrived) {
                p.x = npc.view.x;
                // The stand point is 20 pixels below the NPC. Its layer is stored so that
                // findPlayerNpc can match it later.
                p.y = npc.view.y + 20;
                walker.setTarget(npc.layer);
                hasTarget = true;
                break;
            }
        }

        if (!hasTarget && decorations != null) {
            for (int i = 0; i < decorations.length; i++) {
                Animation decoration = decorations[i];
                arrived = decoration.isInAttackRange(destX - (mapOffsetX / 100), destY);
                if (arrived) {
                    // The stand point is 20 pixels left of the decoration. The first decoration
                    // stores one target value, and all others store a different one.
                    p.x = decoration.x - 20;
                    p.y = decoration.y;
                    if (i == 0) {
                        walker.setTarget(12563963);
                    } else {
                        walker.setTarget(14265931);
                    }
                    hasTarget = true;
                    break;
                }
            }
        }
        if (!hasTarget) {
            // Passes the point in map hundredths; findDetour answers in map pixels.
            p = findDetour(destX * 100 - mapOffsetX, destY * 100);
        }
        targetX = p.x * 100;
        targetY = p.y * 100;
        int deltaX = targetX - getWalkerScreenX();
        int deltaY = targetY - walker.getPosY();
        int distX = deltaX / 64;
        int distY = deltaY / 64;
        // Dividing one factor by 64 gives about an eighth of the length and keeps the products
        // inside int range. A delta of 110000 squared would overflow, but 1718*110000 is about
        // 1.9e8.
        int dist = (int) Math.sqrt((distX * deltaX) + (distY * deltaY));
        // For example, deltaX 30000 and deltaY 0 give distX 468, dist 3746, 29 steps and a
        // pathStepX of 1034; draw clamps the last, shorter step.
        int steps = Math.abs((8 * dist) / 1000);
        if (steps > 0) {
            pathStepX = deltaX / steps;
            pathStepY = deltaY / steps;
            return;
        }
        // Below about 10 pixels, the whole delta is taken in one step.
        pathStepY = deltaY;
        pathStepX = deltaX;
    }

    /**
     * Tests the line from the walker to the destination against every edge of every obstacle. It
     * returns the crossing nearest the walker, or the destination in pixels when no edge is
     * crossed.
     */
    private Point findDetour(int destX, int destY) {
        Point retPoint;
        ArrayList result = new ArrayList();
        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();
        Point p4 = new Point();
        // getWalkerScreenY already returns pixels, so only x is divided here.
        p1.x = getWalkerScreenX() / 100;
        p1.y = getWalkerScreenY();
        p2.x = destX / 100;
        p2.y = destY / 100;
        // Loops up to the count read from the file, so the list must hold at least that many
        // rectangles.
        for (int i = 0; i < pathRectCount; i++) {
            int l = ((Rect) obstacleRects.get(i)).left;
            int t = ((Rect) obstacleRects.get(i)).top;
            int r = ((Rect) obstacleRects.get(i)).right;
            int b = ((Rect) obstacleRects.get(i)).bottom;
            int[][] seg = {new int[]{l, t, l, b}, new int[]{l, t, r, t}, new int[]{r, b, l, b}, new int[]{r, b, r, t}};
            for (int j = 0; j < seg.length; j++) {
                p3.x = seg[j][0];
                p3.y = seg[j][1];
                p4.x = seg[j][2];
                p4.y = seg[j][3];
                Point ret = AppUtils.intersectSegments(p1, p2, p3, p4);
                if (ret != null) {
                    result.add(ret);
                }
            }
        }
        // Squared distances are compared, and a strictly smaller one is needed to replace the
        // current pick, so ties keep the earlier crossing.
        int min_long = -1;
        int k = -1;
        for (int i2 = 0; i2 < result.size(); i2++) {
            int dx = ((Point) result.get(i2)).x - (getWalkerScreenX() / 100);
            int dy = ((Point) result.get(i2)).y - getWalkerScreenY();
            int len = (dx * dx) + (dy * dy);
            if (min_long == -1) {
                min_long = len;
                k = 0;
            } else if (min_long > len) {
                min_long = len;
                k = i2;
            }
        }
        if (k == -1) {
            retPoint = new Point(destX / 100, destY / 100);
        } else {
            retPoint = (Point) result.get(k);
            // Moves the hit point one pixel toward the walker on each axis so the walker stops
            // short of the edge. When the two are level on an axis, that coordinate is increased.
            if (getWalkerScreenY() < retPoint.y) {
                retPoint.y--;
            } else {
                retPoint.y++;
            }
            if (getWalkerScreenX() / 100 < retPoint.x) {
                retPoint.x--;
            } else {
                retPoint.x++;
            }
        }
        return retPoint;
    }

    /**
     * Callers here pass multiples of 100, so routing to x/100 and y/100 targets the walker's own
     * spot. Target and position then match, unless that spot hits an NPC or decoration.
     */
    private void placeWalker(int x, int y) {
        System.out.println("Person.initPos()x:" + x);
        System.out.println("Person.initPos()y:" + y);
        walker.setPosition(x, y);
        walker.moveTowards(x, y, 1);
        computeRoute(x / 100, y / 100);
    }

    private int getWalkerScreenY() {
        return this.walker.getPosY() / 100;
    }

    /**
     * Returning from battle state 1 to map state 0 fetches the background from the image cache
     * again.
     */
    public final void setState(byte mode) {
        if (mode == 0 && state == 1) {
            backgroundImage = ImageCache.getInstance().getImage(this.bgName + ".png");
        }
        state = mode;
    }

    /**
     * Plays animation 5 when the target is at or right of the walker, and 4 when it is to the
     * left.
     */
    public final void walkTo(int destX, int destY) {
        computeRoute(destX, destY);
        if (this.targetX >= getWalkerScreenX()) {
            this.walker.playAnim(5);
        } else if (this.targetX < getWalkerScreenX()) {
            this.walker.playAnim(4);
        }
    }

    public void draw(CanvasPainter dc) {
        switch (state) {
            case 0:
                drawBackground(dc);
                int tx = this.targetX;
                int ty = this.targetY;
                if (this.walker.getPosY() != ty) {
                    // Each axis cuts its last step to the exact remainder, so the walker never
                    // overshoots the target.
                    if (Math.abs(ty - this.walker.getPosY()) < Math.abs(pathStepY)) {
                        pathStepY = ty - this.walker.getPosY();
                    }
                    this.walker.setPosY(this.walker.getPosY() + pathStepY);
                }
                if (getWalkerScreenX() != tx) {
                    int dx = Math.abs(pathStepX);
                    if (Math.abs(tx - getWalkerScreenX()) < dx) {
                        dx = Math.abs(tx - getWalkerScreenX());
                    }
                    // once the walker reaches x 40000 the map scrolls instead, as long as there is map left to show
                    if (getWalkerScreenX() < tx) {
                        // Scrolling is considered only while more than 400 pixels of map lie right
                        // of the walker. With a 1100-pixel map the offset stops at 80000 - 110000
                        // = -30000, where the map's right edge sits at screen x 800.
                        if ((backgroundImage.getWidth() * 100) - getWalkerScreenX() > 40000) {
                            if (this.walker.getPosX() == 40000) {
                                this.mapOffsetX -= dx;
                                if (80000 - this.mapOffsetX > backgroundImage.getWidth() * 100) {
                                    this.mapOffsetX = 80000 - (backgroundImage.getWidth() * 100);
                                }
                            } else {
                                this.walker.setPosX(this.walker.getPosX() + dx);
                                if (this.walker.getPosX() > 40000) {
                                    this.walker.setPosX(40000);
                                }
                            }
                        } else {
                            this.walker.setPosX(this.walker.getPosX() + dx);
                        }
                    } else {
                        int neg_dx = -dx;
                        // Here the offset rises toward 0, which is the map's left edge. Otherwise
                        // a walker right of screen x 40000 moves left but not past it.
                        if (getWalkerScreenX() - this.mapOffsetX > 40000) {
                            if (this.walker.getPosX() == 40000) {
                                this.mapOffsetX -= neg_dx;
                                if (this.mapOffsetX > 0) {
                                    this.mapOffsetX = 0;
                                }
                            } else {
                                this.walker.setPosX(this.walker.getPosX() + neg_dx);
                                if (this.walker.getPosX() < 40000) {
                                    this.walker.setPosX(40000);
                                }
                            }
                        } else {
                            this.walker.setPosX(this.walker.getPosX() + neg_dx);
                        }
                    }
                }
                // On reaching the target, the walker's animation is updated and the RouteHint flag
                // is cleared. While the walker is still moving, the overlay is drawn if that flag
                // is set.
                if (getWalkerScreenX() == tx && this.walker.getPosY() == ty) {
                    this.walker.updateAnimation();
                    RouteHint.moved = false;
                } else if (RouteHint.moved) {
                    SceneManager.getInstance().overlay.draw(dc);
                }
                if (decorationImages != null) {
                    for (int idx = 0; idx < decorationImages.length; idx++) {
                        dc.drawImageAligned(decorationImages[idx], this.decorationX[idx] + (this.mapOffsetX / 100), this.decorationY[idx] + (this.mapOffsetY / 100), 0);
                    }
                }
                break;
            case 1:
                // setBattle must be called before state 1. A finished battle returns to the map
                // within the same frame.
                battle.draw(dc);
                if (battle.battleOver) {
                    endBattle();
                }
                break;
            case 2:
                if (cutscene != null) {
                    drawBackground(dc);
                    cutscene.draw(dc);
                }
                break;
        }
    }

    /** The battle over, the map comes back. */
    protected void endBattle() {
        setState((byte) 0);
    }

    public final void setBattle(BattleManager battle) {
        this.battle = battle;
    }

    public void handleEvent(TouchEvent event) {
        switch (state) {
            case 0:
                if (walker != null) {
                    // A touch does something only when the walker's current action is 12. The
                    // meditation result is read from the session right after the request, and a
                    // first value of 1 triggers a role state request.
                    boolean isInteracting = 12 == walker.view.getCurrentAction();
                    if (isInteracting) {
                        GameManager.sendRequest(Protocol.ServerTarget.meditation, Protocol.CommandName.meditation, walker.getUid(), Integer.valueOf(0));
                        if (GameSession.getInstance().getMeditationResult().first == 1) {
                            GameManager.sendRequest(Protocol.ServerTarget.role, Protocol.CommandName.roleState, walker.getUid());
                        }
                    }
                }
                break;
            case 2:
                // cutscene must be set before touches arrive in state 2.
                cutscene.onTouch(event);
                break;
            default:
                break;
        }
    }

    public final int getScrollX() {
        return this.mapOffsetX / 100;
    }

    /**
     * Places the walker at map pixel localX and keeps it at screen x 400 when the map allows. On
     * an 1100-pixel map, localX 600 gives offset -20000 and walker x 40000. localX 900 gives
     * offset -30000 and walker x 60000, which is map x 90000.
     */
    public final void setStartPosition(int localX, int localY) {
        if (localX < 400) {
            this.mapOffsetX = 0;
            placeWalker(localX * 100, localY * 100);
        } else if (backgroundImage.getWidth() - localX < 400) {
            this.mapOffsetX = (800 - backgroundImage.getWidth()) * 100;
            placeWalker((800 - (backgroundImage.getWidth() - localX)) * 100, localY * 100);
        } else {
            this.mapOffsetX = (400 - localX) * 100;
            placeWalker(40000, localY * 100);
        }
    }

    public final int getScrollY() {
        return this.mapOffsetY / 100;
    }

    public final boolean isArrived() {
        return this.arrived;
    }

    public final void clearArrived() {
        this.arrived = false;
    }

    public final byte getState() {
        return state;
    }
}
