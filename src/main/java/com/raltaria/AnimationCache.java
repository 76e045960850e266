/*
 * Caches decoded images by asset path and loaded animations by name, so each file is read once.
 * Callers get a copy on each request. getAnimation keeps one Animation per path and hands out
 * copyWithPath copies, which share frames with the cached one when the mode matches. clear
 * releases those frames and replaces both maps. The instance is created lazily by getInstance,
 * while the image cache is static.
 */
package com.raltaria;

import com.zenvevan.GameCanvas;
import com.soltezo.SceneManager;

import app.render.BitmapImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public final class AnimationCache {
    private Hashtable animCache = new Hashtable();
    public static HashMap imageCache = new HashMap();
    private static AnimationCache instance;

    private AnimationCache() {
    }

    // Packs two flags into a value from 0 to 3
    public static int encodeFlags(boolean high, boolean low) {
        return high ? (low ? 3 : 2) : (low ? 1 : 0);
    }

    /**
     * Failed loads are cached as null as well, so a missing image is not retried until clear.
     */
    public static BitmapImage loadImage(String path) {
        if (!imageCache.containsKey(path)) {
            BitmapImage image = loadImageRaw(path);
            imageCache.put(path, image);
        }

        return (BitmapImage) imageCache.get(path);
    }

    public static AnimationCache getInstance() {
        if (instance == null) {
            instance = new AnimationCache();
        }

        return instance;
    }

    private static BitmapImage loadImageRaw(String path) {
        BitmapImage image = null;

        try {
            image = BitmapImage.load(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * The cache key is the path after any fallback, and the cached entry is filled with whichever
     * mode the first request used. Later requests with another mode, or with mode 3, reload
     * through copyWithPath. Without an explicit mode, a path matching the scene walker view's path
     * gets mode 1.
     */
    public final Animation getAnimation(String path, int... loadMode) {
        // Fall back to a default animation when the file is missing
        try (InputStream probe = GameCanvas.instance.openAsset("/ani/" + path + ".bin")) {
            if (probe == null) {
                path = "95";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        int mode = 0;
        if (loadMode != null && loadMode.length != 0) {
            mode = loadMode[0];
        } else if (SceneManager.getInstance().walker != null && path.equals(SceneManager.getInstance().walker.view.path)) {
            mode = 1;
        }

        if (!this.animCache.containsKey(path)) {
            this.animCache.put(path, new Animation(path, mode));
        }

        return ((Animation) this.animCache.get(path)).copyWithPath(path, mode);
    }

    public final void clear() {
        Iterator iterator = this.animCache.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if (this.animCache.get(key) != null) {
                ((Animation)this.animCache.get(key)).releaseFrames();
            }
        }

        imageCache = new HashMap();
        this.animCache = new Hashtable();
    }

    public final boolean isCached(String path) {
        return this.animCache.containsKey(path);
    }
}
