package com.game.forms;

import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;

public final class StatusPanel extends MenuPanel {
   /**
    * Read on every load: true shows the help text, false the about text.
    */
   public static boolean showCurrent = false;

   @Override
   public final void onAction(int action, int index) {
   }

   @Override
   public final void touchItem(Container container) {
   }

   @Override
   public final void onRelease(int action, int index) {
   }

   @Override
   public final void loadItem(Container container) {
      ScrollTextBox textBox = (ScrollTextBox)container.findById(2);
      // Help when showCurrent is set, else about.
      String text = showCurrent?resources.getCmcc().help:resources.getCmcc().about;
      textBox.setText("");
      textBox.setWrappedText("&0xffffff&" + text);
   }
}
