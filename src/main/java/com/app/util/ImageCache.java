/*
 * Process-wide map from image path to bitmap. getImage loads each path once and then reuses it,
 * while releaseAll recycles bitmaps and empties the map so later requests load again.
 */
package com.app.util;

import app.render.BitmapImage;

import java.util.Hashtable;
import java.util.Iterator;

public final class ImageCache
{
  public Hashtable cache;
  private static ImageCache instance = null;

  public ImageCache()
  {
    this.cache = new Hashtable();
  }

  public static ImageCache getInstance() {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  public final BitmapImage getImage(String path) {
    if (!this.cache.containsKey(path)) {
      BitmapImage image = BitmapImage.load(path);
      // fall back to a placeholder image when loading fails
      if (image == null) {
        image = BitmapImage.load("/menu/main/0.png");
      }
      // The fallback is stored under the requested path, so a missing file isn't retried;
      // Hashtable throws if the fallback load also gives null.
      this.cache.put(path, image);
    }
    return (BitmapImage)this.cache.get(path);
  }

  public final void releaseAll() {
    Iterator iterator = this.cache.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String)iterator.next();
      // Entries whose loaded flag is true are not recycled, yet they are still dropped when the
      // map is replaced below.
      if ((((BitmapImage)this.cache.get(key)).getBitmap() != null) && (!((BitmapImage)this.cache.get(key)).loaded))
        try {
          ((BitmapImage)this.cache.get(key)).recycle();
        } catch (Exception e) {
          System.out.println("ImageFactory.removeAll()" + key);
        }
    }
    this.cache = new Hashtable();
  }
}
