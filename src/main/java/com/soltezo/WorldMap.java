/*
 * Draws the world map with one icon per city and moves the shared walker to a city when its icon
 * is touched. load builds the map from a stream, and the constructor places the walker at the
 * bottom-right corner of its current city's icon. Each draw call steps the walker toward its
 * target. Once a trip ends, a few more frames play before a SceneSwitchTask thread enters that
 * city.
 */
package com.soltezo;

import android.graphics.Point;
import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.app.util.ImageCache;
import com.solromex.PlayerInfo;
import com.weltazo.DataTables;
import com.weltazo.StatInfo;
import com.zenvevan.GameCanvas;
import com.zenvevan.TouchEvent;

import java.io.DataInputStream;

public final class WorldMap {

    PlayerInfo walker;
    private int stepCounter = 0;

    public boolean travelling = false;

    public BitmapImage backgroundImage;

    public int[] iconX;
    public int[] iconY;

    public int[] cityIds;
    public BitmapImage[] iconImages;

    private WorldMap(int[] listid, int[] listx, int[] listy, int[] iconIds) {
        backgroundImage = ImageCache.getInstance().getImage("/img/sence/world/1.png");
        iconX = listx;
        iconY = listy;
        cityIds = listid;
        iconImages = new BitmapImage[iconIds.length];
        for (int i = 0; i < iconIds.length; i++) {
            iconImages[i] = ImageCache.getInstance().getImage("/img/icon/world/" + iconIds[i] + ".png");
        }
        walker = SceneManager.getInstance().walker;
        Point location = getCurrentPosition();
        walker.setPosition(location.x * 100, location.y * 100);
        walker.moveTowards(location.x * 100, location.y * 100, 1000);
        walker.playAnim(0);
    }

    private Point getCurrentPosition() {
        int index = findCurrentCityIndex();
        // Returns the icon's bottom-right corner in pixels; callers scale it by 100.
        int x = iconX[index] + iconImages[index].getWidth();
        int y = iconY[index] + iconImages[index].getHeight();
        return new Point(x, y);
    }

    /**
     * Reads an int count, then four ints per city: id, x, y and icon id. The x, y and icon values
     * from the stream are then replaced by the DataTables entry for each id. Prints and returns
     * null on any exception.
     */
    public static WorldMap load(DataInputStream dis) {
        try {
            int size = dis.readInt();
            int[] arrayID = new int[size];
            int[] arrayX = new int[size];
            int[] arrayY = new int[size];
            int[] arrayIcon = new int[size];
            for (int i = 0; i < size; i++) {
                arrayID[i] = dis.readInt();
                arrayX[i] = dis.readInt();
                arrayY[i] = dis.readInt();
                arrayIcon[i] = dis.readInt();
            }
            for (int j = 0; j < arrayID.length; j++) {
                StatInfo worldMap = DataTables.getInstance().getWorldMap(arrayID[j]);
                arrayX[j] = worldMap.getX();
                arrayY[j] = worldMap.getY();
                arrayIcon[j] = worldMap.getIconId();
            }
            return new WorldMap(arrayID, arrayX, arrayY, arrayIcon);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Searches linearly for the walker's city id and returns index 0 when nothing matches.
     */
    final int findCurrentCityIndex() {
        int targetId = walker.getCityId();
        int i = 0;
        while (true) {
            if (i >= cityIds.length) {
                i = 0;
                break;
            } else if (targetId == cityIds[i]) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    public final void onTouch(int touchX, int touchY) {
        for (int i = 0; i < iconImages.length; i++) {
            // The loop never stops early, so when icons overlap, the last hit decides the city.
            Rect iconRect = new Rect(iconX[i], iconY[i], iconX[i] + iconImages[i].getWidth(), iconY[i] + iconImages[i].getHeight());
            if (iconRect.contains(touchX, touchY)) {
                // The city id is set before getCurrentPosition is read, so the move uses whatever
                // position that call yields after the change.
                walker.setCityId(cityIds[i]);
                Point current = getCurrentPosition();
                walker.moveTowards(current.x * 100, current.y * 100, 1000);
                walker.faceTarget();
                travelling = true;
            }
        }
    }

    public final void draw(CanvasPainter dc) {
        if (backgroundImage != null) {
            dc.drawImageAligned(backgroundImage, 0, 0, 0);
        }
        if (iconImages != null) {
            for (int i = 0; i < iconImages.length; i++) {
                dc.drawImageAligned(iconImages[i], iconX[i], iconY[i], 0);
            }
        }
        // The walker is rendered once directly at 0.8 scale, and again into a new 100x100 image
        // that is drawn at the origin scaled by 0.8.
        walker.render(dc, 0.8f);
        BitmapImage cacheImage = BitmapImage.create(100, 100);
        CanvasPainter cacheDC = cacheImage.createPainter();
        walker.render(cacheDC, 1.0f);
        dc.drawImageScaled(cacheImage, 0, 0, 0, 0.8f, 0.8f);
        boolean arrived = walker.stepTowardTarget();
        // The check runs before the increment, so with the counter starting at 0 the switch comes
        // on the sixth arrived frame. Canvas state 2 is set before the thread starts.
        if (travelling && arrived) {
            walker.updateAnimation();
            if (stepCounter == 5) {
                travelling = false;
                stepCounter = 0;
                GameCanvas.instance.setState((byte) 2);
                new Thread(new SceneSwitchTask(this)).start();
            }
            stepCounter++;
        }
    }

    public final void handleEvent(TouchEvent event) {
        switch (event.getAction()) {
            case 1:
                // Only action 1 is handled. resetHome runs after every such touch, whether or not
                // an icon was hit.
                onTouch(event.getScreenX(), event.getScreenY());
                walker.resetHome();
                break;
            default:
                break;
        }
    }

}
