/*
 * Clickable login-screen image. It draws a normal or disabled image, optional centred text with a
 * blinking cursor while LoginMenu's lastHit equals its id, and a centred overlay while selected.
 * handleTouch sets the selected flag from touches inside its bounds, and pickId clears the flag
 * and reports the id on a hit. Bounds are made from the position plus the normal image's size, so
 * they exist only after the first constructor or setPosition.
 */
package com.app.util;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.zenvevan.LoginMenu;
import com.zenvevan.TouchEvent;

public final class ImageButton
{
  private int id;
  private int x;
  private int y;
  private Rect bounds;
  private BitmapImage normalImage;
  private BitmapImage overlayImage;
  private BitmapImage hoverImage;
  private boolean selected = false;
  private boolean hasBounds = true;
  private boolean enabled = true;
  private String text = null;
  private boolean cursorVisible = false;
  private long lastBlinkTime;

  /**
   * Turns names into "/img/login/<name>.png" through the shared ImageCache and fixes the bounds at
   * (x, y).
   */
  public ImageButton(int id, String imageName, String overlayName, int x, int y)
  {
    this.normalImage = ImageCache.getInstance().getImage(("/img/login/" + imageName + ".png"));
    if (overlayName != null) {
      this.overlayImage = ImageCache.getInstance().getImage(("/img/login/" + overlayName + ".png"));
      System.out.println("ImageButton.ImageButton()" + "/img/login/" + overlayName + ".png");
    }
    this.x = x; this.y = y;
    this.bounds = new Rect(x, y, x + this.normalImage.getWidth(), y + this.normalImage.getHeight());
    this.id = id;
    this.hasBounds = true;
  }

  /**
   * Takes full paths and leaves the position at (0, 0) with no bounds, so setPosition must run
   * before pickId or handleTouch read bounds.
   */
  public ImageButton(int id, String imagePath, String overlayPath) {
    this.normalImage = ImageCache.getInstance().getImage(imagePath);
    if (overlayPath != null) {
      this.overlayImage = ImageCache.getInstance().getImage(overlayPath);
      System.out.println("ImageButton.ImageButton()" + "/img/login/" + overlayPath + ".png");
    }
    this.id = id;
    this.hasBounds = false;
  }

  public final int getWidth() {
    return this.normalImage.getWidth();
  }

  public final void setPosition(int x, int y) {
    this.x = x; this.y = y;
    this.bounds = new Rect(x, y, x + this.normalImage.getWidth(), y + this.normalImage.getHeight());
  }

  /**
   * A disabled button draws only its hover image, if one is set; the overlay step after the branch
   * runs whatever the enabled flag is.
   */
  public final void draw(CanvasPainter canvasPainter) {
    if (!this.enabled) {
      if (this.hoverImage != null)
        canvasPainter.drawImageAligned(this.hoverImage, this.x, this.y, 0);
    }
    else if (this.normalImage != null) {
      canvasPainter.drawImageAligned(this.normalImage, this.x, this.y, 0);
      if (this.text != null) {
        canvasPainter.setColor(15919218);
        // The text's x is the button centre minus half the string width, and its y is the centre
        // minus half the font height.
        canvasPainter.drawText(this.text, this.x + this.normalImage.getWidth() / 2 - canvasPainter.getMetrics().measureString(this.text) / 2, this.y + this.normalImage.getHeight() / 2 - canvasPainter.getMetrics().getHeight() / 2, 0);
        if (LoginMenu.getInstance().lastHit == this.id) {
          // blink the text cursor every 500 ms
          if (System.currentTimeMillis() - this.lastBlinkTime >= 500L) {
            // Toggles at most once per draw call, so each blink lasts 500 ms or one frame
            // interval, whichever is longer.
            this.cursorVisible = (!this.cursorVisible);
            this.lastBlinkTime = System.currentTimeMillis();
          }
          if (this.cursorVisible) {
            // A vertical cursor at the text's right edge, inset 4 pixels from the top and bottom
            // of the image.
            canvasPainter.drawLine(this.x + this.normalImage.getWidth() / 2 + canvasPainter.getMetrics().measureString(this.text) / 2, this.y + 4, this.x + this.normalImage.getWidth() / 2 + canvasPainter.getMetrics().measureString(this.text) / 2, this.y + this.normalImage.getHeight() - 4);
          }
        }
      }
    }
    if ((this.overlayImage != null) && (this.selected))
      canvasPainter.drawImageAligned(this.overlayImage, this.x + this.normalImage.getWidth() / 2 - this.overlayImage.getWidth() / 2, this.y + this.normalImage.getHeight() / 2 - this.overlayImage.getHeight() / 2, 0);
  }

  public final void setHoverImage(BitmapImage bitmapImage)
  {
    this.hoverImage = bitmapImage;
  }

  public final void handleTouch(TouchEvent touchEvent) {
    if ((this.enabled) && (this.overlayImage != null)) {
      int screenX = touchEvent.getScreenX();
      int screenY = touchEvent.getScreenY();
      // In Android's MotionEvent numbering, 0 is down and 2 is move: a down inside the bounds
      // selects, and a move outside them deselects.
      switch (touchEvent.getAction()) {
      case 0:
        if (this.bounds.contains(screenX, screenY)) this.selected = true; 
        break;
      case 2:
        if (!this.bounds.contains(screenX, screenY)) this.selected = false; 
      }
    }
  }

  public final void setText(String text)
  {
    this.text = text;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final int getHeight() {
    return this.normalImage.getHeight();
  }

  /**
   * While enabled, every call clears the selection and returns id on a hit; a miss or a disabled
   * button gives -1.
   */
  public final int pickId(int x, int y) {
    if (this.enabled) {
      this.selected = false;
      if (this.bounds.contains(x, y)) {
        return this.id;
      }
    }
    return -1;
  }

  public final int getY() {
    return this.y;
  }
}
