/*
 * Draws a floating number for a limited run of frames, then sets finished. Built from a value and
 * a table of digit images, it shakes each digit up and down by a per-frame offset. Built from one
 * image, it moves that image up one pixel per frame. In both modes the drawing is centred
 * horizontally on the given x and vertically on y.
 */
package com.galvilin;

import app.render.BitmapImage;
import app.render.CanvasPainter;

public final class NumberSprite {
   public boolean finished;
   private int value;
   private BitmapImage[] digitImages;
   private BitmapImage image;
   private int offsetX;
   private int digitWidth;
   private int imageHeight;
   /**
    * Vertical shake applied in digit mode, one entry per frame; its length sets how many frames
    * that mode lasts.
    */
   private static final int[] OFFSETS = new int[]{-3, 3, -6, 6, -3, 3, -1, 1};
   private int frame;

   /**
    * digitWidth holds the total width of every character in the number, and draw uses it to centre
    * the whole number.
    */
   public NumberSprite(int value, BitmapImage[] digitImages) {
      this.digitImages = digitImages;
      this.value = value;
      this.digitWidth = this.measureWidth(String.valueOf(value));
   }

   public NumberSprite(BitmapImage image) {
      this.image = image;
      this.digitWidth = image.getWidth();
      this.imageHeight = image.getHeight();
   }

   /**
    * Adds up the image width of each character, so the width of a prefix gives the left edge of
    * the character that follows it.
    */
   private int measureWidth(String text) {
      int width = 0;
      if(text.length() != 0) {
         for(int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            int digit;
            // '-' or '+' use the image after the ten digits
            if(ch == 45 || ch == 43) {
               digit = 10;
            } else {
               digit = Integer.parseInt(String.valueOf(ch));
            }

            width += this.digitImages[digit].getWidth();
         }
      }

      return width;
   }

   public final void draw(CanvasPainter painter, int x, int y) {
      if(this.digitImages != null) {
         String text = String.valueOf(this.value);

         for(int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            int digit;
            if(ch == 45 || ch == 43) {
               digit = 10;
            } else {
               digit = Integer.parseInt(String.valueOf(ch));
            }

            // Each digit's left edge is the width of the digits before it. For example, widths 10
            // and 12 for "12" give a total of 22, so the digits are drawn at x-11 and x-1.
            int left = this.measureWidth(text.substring(0, i));
            painter.drawImageAligned(this.digitImages[digit], x + left - this.digitWidth / 2, y + OFFSETS[this.frame] - this.digitImages[digit].getHeight() / 2, 0);
         }

         // finished becomes true after the eighth draw, when frame equals the table length;
         // OFFSETS has no entry for any later frame.
         ++this.frame;
         if(this.frame == OFFSETS.length) {
            this.finished = true;
         }
      } else {
         // Image mode moves up one pixel per draw. frame runs 0, -1 and on down to -8 over nine
         // draws, and finished is set once it drops below -8.
         painter.drawImageAligned(this.image, x + this.offsetX - this.digitWidth / 2, y + this.frame - this.imageHeight / 2, 0);
         --this.frame;
         if(this.frame < -OFFSETS.length) {
            this.finished = true;
         }
      }

   }

   public final boolean hasDigits() {
      return this.digitImages != null;
   }
}
