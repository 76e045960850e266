/*
 * Runs a baby-gourd screen: it requests the gourd state by the player's uid, shows login days,
 * free speed-ups, fill level and a cooldown, and lets the player refresh, collect, shake or clear
 * the cooldown. loadInfo fills layer -60 and keeps references to the cooldown box and the speed-up
 * label. touchItem then updates them about once a second by decrementing SessionState.babyGourdCd.
 * Layer -59 shows the result and is remembered in resultPanel for the refresh action. A paid
 * cooldown clear goes through TradePanel mode 5, which calls cleanCooldown back on the saved
 * panel.
 */
package com.game.forms;

import android.util.Log;
import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.e.forms.SessionState;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.app.util.AppUtils;

public final class GourdPanel extends MenuPanel {
   private static int rewardId = 0;
   private static int rewardCount = 0;
   private static int bonusCount = 0;
   private static int bonusType = 0;
   private static int state = 0;
   /**
    * Time of the last countdown step in milliseconds; it is set when loadInfo gets data and after
    * each step.
    */
   private long lastTick;
   private ScrollTextBox cooldownText;
   private Label speedupLabel;
   /**
    * Set by showResult; the refresh action writes into it again, so layer -59 has to be loaded
    * before action 105.
    */
   private Panel resultPanel;

   private void showResult(Panel panel) {
      this.resultPanel = panel;
      ((ScrollTextBox)panel.findById(6)).setText(SessionState.qualityNames[SessionState.gourdOrdinary] + ":本次获得" + SessionState.ordinaryCount + SessionState.attrName);
   }

   private void loadInfo(SelectorPanel panel) {
      System.out.println("in setBBHLForm");
      // SessionState.dataReady is cleared before the request, so the text below is filled only if it is set again
      // by the time sendRequest returns.
      SessionState.dataReady = false;
      GameManager.sendRequest(ServerTarget.babyGourd, CommandName.babyGourdInfo, new Object[]{this.player.getUid()});
      if(SessionState.dataReady) {
         ((ScrollTextBox)panel.findById(3)).setText("已登陆" + SessionState.continuousDay + "天   免费加速" + SessionState.freeNumber + "次");
         ((ScrollTextBox)panel.findById(5)).setText(SessionState.babyGourd + "/" + SessionState.babyGourdSize);
         ((ScrollTextBox)panel.findById(6)).setText(AppUtils.formatDuration(SessionState.babyGourdCd));
         // Restarts the one-second timer, so the first decrement comes a full second after fresh
         // data.
         this.lastTick = System.currentTimeMillis();
         this.cooldownText = (ScrollTextBox)panel.findById(6);
         this.speedupLabel = (Label)panel.findById(7);
         // Called only after both fields are assigned, since updateCountdown writes to them.
         this.updateCountdown();
      }

   }

   // Shows the remaining cooldown and the speed-up label only while a cooldown is running.
   private void updateCountdown() {
      if(SessionState.babyGourdCd > 0L) {
         this.cooldownText.setText(AppUtils.formatDuration(SessionState.babyGourdCd));
         this.speedupLabel.show();
      } else {
         this.cooldownText.setText("");
         this.speedupLabel.hide();
      }

   }

   public final void cleanCooldown() {
      SessionState.dataReady = false;
      // After the clean request, loadInfo rereads the state into the main panel, which restarts
      // the countdown and hides the label if the cooldown is now 0.
      GameManager.sendRequest(ServerTarget.babyGourd, CommandName.babyGourdCleanCd, new Object[]{this.player.getUid()});
      this.loadInfo(MenuManager.instance.getMainPanel());
   }

   @Override
   public final void onAction(int action, int index) {
      switch(action) {
      case 105:
         SessionState.dataReady = false;
         GameManager.sendRequest(ServerTarget.babyGourd, CommandName.refreshBabyGourd, new Object[]{this.player.getUid()});
         this.showResult(this.resultPanel);
         return;
      case 106:
         SessionState.dataReady = false;
         GameManager.sendRequest(ServerTarget.babyGourd, CommandName.receiveBabyGourd, new Object[]{this.player.getUid()});
         // Same order as collecting gold: close the sub menu, refresh the main panel, then request
         // roleState.
         MenuManager.instance.closeSubMenu();
         this.loadInfo(MenuManager.instance.getMainPanel());
         GameManager.sendRequest(ServerTarget.role, CommandName.roleState, new Object[]{this.player.getUid()});
         return;
      case 107:
         // Shaking is allowed only while babyGourd is below babyGourdSize; otherwise the action does
         // nothing.
         if(SessionState.babyGourd < SessionState.babyGourdSize) {
            SessionState.dataReady = false;
            GameManager.sendRequest(ServerTarget.babyGourd, CommandName.shakeBabyGourd, new Object[]{this.player.getUid()});
            // With no cooldown left, the result layer -59 is opened; with time left, the action
            // ends after the request.
            if(SessionState.babyGourdCd <= 0L) {
               MenuFactory.instance.saveCurrent();
               GameManager.getInstance().engine.closeContainer(-59);
               return;
            }
         }
         break;
      case 108:
         // A zero price means the clean is free and runs at once.
         if(SessionState.babyGourdSilverPiece == 0L) {
            this.cleanCooldown();
            return;
         }

         // Paid clean-up: ask for confirmation first.
         TradePanel.setText("本次操作将消耗" + SessionState.babyGourdSilverPiece + "个元宝");
         // setText comes first so TradePanel's loadItem shows the price; saveCurrent keeps this
         // panel where TradePanel mode 5 looks it up.
         TradePanel.setMode(5);
         MenuFactory.instance.saveCurrent();
         MenuManager.instance.closeContainer(-9);
      }

   }

   // Counts the cooldown down once per second.
   @Override
   public final void touchItem(Container container) {
      try {
         // Example: with babyGourdCd at 3 and calls arriving every frame, the value reaches 0
         // after about three seconds, and then the text is cleared and the label hidden.
         if(System.currentTimeMillis() - this.lastTick >= 1000L) {
            if(SessionState.babyGourdCd > 0L) {
               --SessionState.babyGourdCd;
            }

            // The timer restarts from the current time, not from lastTick + 1000, and
            // updateCountdown runs even when the cooldown is already 0.
            this.lastTick = System.currentTimeMillis();
            this.updateCountdown();
            return;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   @Override
   public final void onRelease(int action, int index) {
   }

   @Override
   public final void loadItem(Container container) {
      switch(container.layer) {
      case -60:
         this.loadInfo((SelectorPanel)container);
         break;
      case -59:
         this.showResult((Panel)container);
      }

      Log.w("OG", "in setFormValue");
   }
}
