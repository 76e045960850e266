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
import com.net.CommandName;
import com.net.ServerTarget;
import com.app.util.AppUtils;

/**
 * Gourd state is kept in static fields, so every instance shares it and it survives closing the
 * form.
 */
public final class GourdPanel extends MenuPanel {
   private static int loginDays = 0;
   private static int freeSpeedups = 0;
   private static int shakeCount = 0;
   private static int shakeLimit = 1;
   private static long cooldown = 0L;
   private static long cleanCost = 0L;
   private static int gourdType = 0;
   private static String rewardUnit = "";
   private static int quality = 0;
   private static int rewardAmount = 0;
   private static int rewardId = 0;
   private static int rewardCount = 0;
   private static int bonusCount = 0;
   private static int bonusType = 0;
   private static int state = 0;
   /**
    * quality indexes this array, so it must stay in 0..3 or showResult throws.
    */
   private static String[] qualityNames = new String[]{"普通", "优良", "极品", "卓越"};
   private static boolean loaded = false;
   private long lastTick;
   private ScrollTextBox cooldownText;
   private Label speedupLabel;
   private Panel resultPanel;

   private void showResult(Panel panel) {
      this.resultPanel = panel;
      ((ScrollTextBox)panel.findById(6)).setText(String.valueOf(qualityNames[quality]) + ":本次获得" + rewardAmount + rewardUnit);
   }

   private void loadInfo(SelectorPanel panel) {
      System.out.println("in setBBHLForm");
      // loaded is cleared before the request, so the text below is filled only if it is set again
      // by the time sendRequest returns.
      loaded = false;
      GameManager.sendRequest(ServerTarget.babyGourd, CommandName.babyGourdInfo, new Object[]{PlayerState.getRoleId()});
      if(loaded) {
         ((ScrollTextBox)panel.findById(3)).setText("已登陆" + loginDays + "天   免费加速" + freeSpeedups + "次");
         ((ScrollTextBox)panel.findById(5)).setText(shakeCount + "/" + shakeLimit);
         ((ScrollTextBox)panel.findById(6)).setText(AppUtils.formatDuration(cooldown));
         // lastTick starts here, so the first countdown step comes a full second after loading.
         this.lastTick = System.currentTimeMillis();
         this.cooldownText = (ScrollTextBox)panel.findById(6);
         this.speedupLabel = (Label)panel.findById(7);
         // cooldownText and speedupLabel must be assigned before this call, because
         // updateCountdown writes through them.
         this.updateCountdown();
      }

   }

   // Shows the remaining cooldown and the speed-up label only while a cooldown is running.
   private void updateCountdown() {
      if(cooldown > 0L) {
         this.cooldownText.setText(AppUtils.formatDuration(cooldown));
         this.speedupLabel.show();
      } else {
         this.cooldownText.setText("");
         this.speedupLabel.hide();
      }

   }

   public final void cleanCooldown() {
      loaded = false;
      GameManager.sendRequest(ServerTarget.babyGourd, CommandName.babyGourdCleanCd, new Object[]{PlayerState.getRoleId()});
      this.loadInfo(FormStack.getMainPanel());
   }

   @Override
   public final void onAction(int action, int index) {
      switch(action) {
      case 105:
         loaded = false;
         GameManager.sendRequest(ServerTarget.babyGourd, CommandName.refreshBabyGourd, new Object[]{PlayerState.getRoleId()});
         // resultPanel is set only by showResult, so refreshing assumes the result form (tag -59)
         // has been loaded.
         this.showResult(this.resultPanel);
         return;
      case 106:
         loaded = false;
         GameManager.sendRequest(ServerTarget.babyGourd, CommandName.receiveBabyGourd, new Object[]{PlayerState.getRoleId()});
         // The sub-menu is closed before the main panel is reloaded, and the role state is
         // requested again afterwards.
         MenuManager.instance.closeSubMenu();
         this.loadInfo(FormStack.getMainPanel());
         GameManager.sendRequest(ServerTarget.role, CommandName.roleState, new Object[]{PlayerState.getRoleId()});
         return;
      case 107:
         // Shaking is allowed only while shakeCount is below shakeLimit; otherwise the action does
         // nothing.
         if(shakeCount < shakeLimit) {
            loaded = false;
            GameManager.sendRequest(ServerTarget.babyGourd, CommandName.shakeBabyGourd, new Object[]{PlayerState.getRoleId()});
            // The result form opens only when no cooldown remains after the shake request.
            if(cooldown <= 0L) {
               MenuFactory.instance.saveCurrent();
               GameManager.getInstance().engine.showForm(-59);
               return;
            }
         }
         break;
      case 108:
         if(cleanCost == 0L) {
            this.cleanCooldown();
            return;
         }

         // Paid clean-up: ask for confirmation first.
         TradePanel.setText("本次操作将消耗" + cleanCost + "个元宝");
         TradePanel.setMode(5);
         // The current panel is saved so that TradePanel mode 5 can get it back through
         // getSavedBehavior and call cleanCooldown.
         MenuFactory.instance.saveCurrent();
         FormStack.openForm(-9);
      }

   }

   // Counts the cooldown down once per second.
   @Override
   public final void touchItem(Container container) {
      // If loadInfo has not filled cooldownText and speedupLabel, updateCountdown throws a
      // NullPointerException, which the catch below prints.
      try {
         // At most one step per call. lastTick restarts from the current time, so time beyond 1000
         // ms is not carried over: a call at 1400 ms still costs one unit.
         if(System.currentTimeMillis() - this.lastTick >= 1000L) {
            if(cooldown > 0L) {
               --cooldown;
            }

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
      // Tag -60 is the main gourd form and -59 is the result form opened by action 107.
      switch(container.tag) {
      case -60:
         this.loadInfo((SelectorPanel)container);
         break;
      case -59:
         this.showResult((Panel)container);
      }

      Log.w("OG", "in setFormValue");
   }
}
