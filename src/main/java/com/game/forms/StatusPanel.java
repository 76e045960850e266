package com.game.forms;

import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;

public final class StatusPanel extends MenuPanel {
   /**
    * Read on every load; while false, only the white colour prefix is written.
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
      // Catalog.getCurrent() is read only when showCurrent is set.
      String text = showCurrent?resources.getCmcc().help:"";
      textBox.setText("");
      textBox.setWrappedText("&0xffffff&" + text);
   }
}
