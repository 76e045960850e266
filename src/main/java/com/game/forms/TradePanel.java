/*
 * A confirmation dialog: callers set its text, mode and item through static setters and then open
 * it. Action 21 cancels and action 22 runs the operation for the current mode; both then close the
 * sub menu and restore the saved form. Modes 0 and 1 send buy and sell requests for the set item,
 * modes 2 to 5 call back into the saved ArenaForm, GoldPanel or GourdPanel, and mode 6 sends a buy
 * with fixed arguments.
 */
package com.game.forms;

import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameManager;
import com.weltazo.GameRecord;
import com.weltazo.Shop;
import com.net.GameSession;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.solromex.Reward;

public final class TradePanel extends MenuPanel {
   /**
    * -1 matches no case, so confirming before setMode only closes the dialog.
    */
   private static int mode = -1;
   private static GameRecord item;
   private static String text;

   public static void setMode(int newMode) {
      mode = newMode;
   }

   public static void setItem(GameRecord newItem) {
      item = newItem;
   }

   public static void setText(String newText) {
      text = newText;
   }

   @Override
   public final void onAction(int action, int index) {
      switch(action) {
      case 21:
         MenuManager.instance.closeSubMenu();
         MenuFactory.instance.restoreCurrent();
         return;
      case 22:
         // Confirmed: run the action chosen by the current mode.
         switch(mode) {
         case 0:
            // Mode 0 takes the shop from the reward of the player's NPC.
            Reward reward = ItemShopForm.shopNpc();
            // The shop is looked up by the reward id, and its key and stock are sent together with
            // the item's key.
            Shop shop = this.resources.getShop(reward.rewardId);
            PackageForm.setPendingItem(item);
            GameManager.sendRequest(ServerTarget.buySell, CommandName.buy, new Object[]{this.player.getUid(), Integer.valueOf(shop.getKey()), Integer.valueOf(shop.getStock()), Integer.valueOf(item.getKey())});
            break;
         case 1:
            PackageForm.setPendingItem(item);
            // The sell request sends the item's group, not its key, followed by 0.
            GameManager.sendRequest(ServerTarget.buySell, CommandName.sell, new Object[]{this.player.getUid(), Integer.valueOf(item.getGroup()), Integer.valueOf(0)});
            break;
         case 2:
            ((ArenaForm)MenuFactory.instance.getSavedBehavior()).startChallenge();
            break;
         case 3:
            ((ArenaForm)MenuFactory.instance.getSavedBehavior()).clearCooldown();
            break;
         case 4:
            ((GoldPanel)MenuFactory.instance.getSavedBehavior()).onClickGold();
            break;
         case 5:
            ((GourdPanel)MenuFactory.instance.getSavedBehavior()).cleanCooldown();
            break;
         case 6:
            GameManager.sendRequest(ServerTarget.buy, CommandName.buyItem, new Object[]{this.player.getUid(), 0, 40});
            // Only in stage 0 is the player changed locally: stamina rises by 40 and power falls
            // by 20, so 100/50 becomes 140/30.
            if(GameSession.getInstance().getStage() == 0) {
               this.player.stamina += 40;
               this.player.power -= 20;
            }
         }

         // Reached after every mode, including unknown ones.
         MenuManager.instance.closeSubMenu();
         MenuFactory.instance.restoreCurrent();
      default:
      }
   }

   @Override
   public final void touchItem(Container container) {
   }

   @Override
   public final void onRelease(int action, int index) {
   }

   @Override
   public final void loadItem(Container container) {
      ((Panel)container).scrollable = false;
      ((Panel)container).locked = true;
      ((ScrollTextBox)container.findById(1)).setText(text);
   }
}
