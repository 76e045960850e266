/*
 * Drives a gold-clicking screen by sending clickGold requests for the player's uid and copying
 * results out of the shared SessionState into text boxes. Each request clears
 * SessionState.dataReady first, and the screen reads the session fields only if the flag is set
 * again by the time sendRequest returns. loadItem fills layer -39 with the remaining value and
 * layer -38 with the last result. onAction starts a click, collects the reward, or opens the
 * result layer.
 */
package com.game.forms;

import android.util.Log;
import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.e.forms.SessionState;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

public final class GoldPanel extends MenuPanel {
   private PackageForm childForm;

   private static void showResult(Panel panel) {
      // Nothing is written unless the last click-gold request set SessionState.dataReady again.
      if(SessionState.dataReady) {
         ((ScrollTextBox)panel.findById(6)).setText(SessionState.qualityNames[SessionState.attrAddress] + ":本次获得" + SessionState.pennyValue + "个铜币");
      }

   }

   private void loadInfo(SelectorPanel panel) {
      SessionState.dataReady = false;
      // The text below reads SessionState.xianqi, so it shows whatever value this request left
      // there.
      GameManager.sendRequest(ServerTarget.clickGold, CommandName.clickGoldInfo, new Object[]{this.player.getUid()});
      if(SessionState.dataReady) {
         ((ScrollTextBox)panel.findById(5)).setText("剩余仙术值:" + SessionState.xianqi);
      }

   }

   /**
    * Sends clickGold with a second argument of 1 and writes the outcome into the current sub
    * panel; TradePanel mode 4 reaches this method through the saved behavior.
    */
   public final void onClickGold() {
      SessionState.dataReady = false;
      GameManager.sendRequest(ServerTarget.clickGold, CommandName.clickGold, new Object[]{this.player.getUid(), 1});
      showResult(MenuManager.instance.getSubPanel());
   }

   @Override
   public final void onAction(int action, int index) {
      switch(action) {
      case 72:
         this.onClickGold();
         break;
      case 73:
         SessionState.dataReady = false;
         GameManager.sendRequest(ServerTarget.clickGold, CommandName.receiveClickGold, new Object[]{this.player.getUid()});
         // The sub menu is closed before loadInfo refreshes the main panel, and roleState is
         // requested only after that refresh.
         MenuManager.instance.closeSubMenu();
         this.loadInfo(MenuManager.instance.getMainPanel());
         GameManager.sendRequest(ServerTarget.role, CommandName.roleState, new Object[]{this.player.getUid()});
         break;
      case 74:
         // A value of zero or below stops here with a notice, though the current behavior is still
         // saved.
         if(SessionState.xianqi <= 0) {
            System.out.println("仙术不足");
            MenuFactory.instance.saveCurrent();
            GameManager.showNoticeText("您的仙术不足");
            break;
         }

         SessionState.dataReady = false;
         // This path passes 0 as the second argument, where onClickGold passes 1.
         GameManager.sendRequest(ServerTarget.clickGold, CommandName.clickGold, new Object[]{this.player.getUid(), 0});
         MenuFactory.instance.saveCurrent();
         // -38 is the layer that loadItem routes to showResult.
         GameManager.getInstance().engine.closeContainer(-38);
         break;
      }

      if(this.childForm != null) {
         this.childForm.onAction(action, index);
      }
   }

   @Override
   public final void onRelease(int action, int index) {
      if(this.childForm != null) {
         this.childForm.onRelease(action, index);
         return;
      }

   }

   @Override
   public final void touchItem(Container container) {
   }

   @Override
   public final void loadItem(Container container) {
      switch(container.layer) {
      case -39:
         this.loadInfo((SelectorPanel)container);
         break;
      case -38:
         showResult((Panel)container);
      }

      Log.w("OG", "in setFormValue");
   }
}
