/*
 * Shows a detail dialog whose content is set beforehand through static setters (title, subtitle,
 * icon path, button lines, mode and person) and read when the dialog loads. describeItem turns a
 * game record into markup text with &0xRRGGBB& color switches and '#' separators, and picks the
 * layout by record type. The mode decides what a button press does: most modes cast the behavior
 * saved by MenuFactory to the form that opened the dialog and call back into it. Because the state
 * is static, each value stays in place until a setter replaces it.
 */
package com.game.forms;

import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.weltazo.EquipInfo;
import com.weltazo.GameRecord;
import com.weltazo.HotelInfo;
import com.weltazo.ProfessionInfo;
import com.weltazo.Scroll;
import com.weltazo.SellableItem;
import com.net.NetData.PersonInfos.PersonInfo;
import com.soltezo.SceneManager;
import com.app.util.ImageCache;

public final class InfoPanel extends MenuPanel {
   private static String title;
   private static String subtitle;
   private static String[] lines;
   private static String iconPath;
   /**
    * 0 at start; modes 0, 6, 7 and any unlisted value make onAction do nothing.
    */
   private static byte mode = 0;
   /**
    * Consumed by the next describeItem call on equipment, which sets it back to null.
    */
   private static PersonInfo personInfo = null;
   public static int selected = 0;

   public static String describeItem(GameRecord record) {
      if(record instanceof EquipInfo) {
         String text = "&0xffffff&";
         text = text + ((EquipInfo)record).getFullDesc();
         text = text + "&0xffffff&佩戴要求#";
         // The values are passed to getProfessionName as profession codes; an empty array leaves
         // professionNames empty, and the profession line is then left out.
         int[] professions = ((EquipInfo)record).getSubAttrs();
         String professionNames = "";

         for(int index = 0; index < professions.length; ++index) {
            professionNames = professionNames + ProfessionInfo.getProfessionName(professions[index]);
            if(index != professions.length - 1) {
               // The separator goes only between names, so codes for A and B give "A，B" with no
               // trailing comma.
               professionNames = professionNames + "，";
            }
         }

         // Requirements the given person does not meet are shown in red; the person is used once.
         String levelColor;
         String professionColor;
         if(personInfo != null) {
            levelColor = personInfo.level < ((EquipInfo)record).getWearLevel()?"0xFF0000":"0xffffff";
            // The check is a substring test on the joined names, not a lookup in the code array.
            professionColor = !professionNames.contains(ProfessionInfo.getProfessionName(personInfo.professionCode))?"0xFF0000":"0xffffff";
            personInfo = null;
         } else {
            levelColor = "0xffffff";
            professionColor = "0xffffff";
         }

         if(!professionNames.equals("")) {
            text = text + "角色职业：&" + professionColor + "&" + professionNames + "#";
         }

         text = text + "&0xffffff&角色等级：&" + levelColor + "&" + ((EquipInfo)record).getWearLevel() + "级#";
         // The equipment price is truncated to int, while the SellableItem branch prints
         // getSellPrice() as it is.
         return text + "&0xffff00&出售价格：" + (int)((EquipInfo)record).getSellPrice();
      }

      String text;
      // Any record that is an EquipInfo has already returned above, so this branch sees only other
      // types.
      if(record instanceof SellableItem) {
         text = "&0xffffff&";
         text = text + ((SellableItem)record).getDescription() + "#";
         text = text + "&0xffff00&出售价格：" + ((SellableItem)record).getSellPrice();
      } else if(record instanceof Scroll) {
         text = ((Scroll)record).getDescription() + "#";
      } else if(record instanceof HotelInfo) {
         // Red when the walker's level is below getUseLevel(), the level printed for the hotel item.
         String levelColor = SceneManager.getInstance().walker.level < ((HotelInfo)record).getUseLevel()?"0xFF0000":"0xffffff";
         text = ((HotelInfo)record).getTitle() + "#";
         text = text + "使用等级：&" + levelColor + "&" + ((HotelInfo)record).getUseLevel() + "级";
      } else {
         // Any other record type gives an empty string.
         text = "";
      }

      return text;
   }

   public static void setMode(byte newMode) {
      mode = newMode;
   }

   public static void setPersonInfo(PersonInfo info) {
      personInfo = info;
      System.out.println("InfoDialog.personInfo=" + info);
   }

   public static void setTitle(String newTitle) {
      title = newTitle;
   }

   public static void setLines(String[] newLines) {
      lines = newLines;
   }

   public static void setIconPath(String path) {
      iconPath = path;
   }

   public static void setSubtitle(String newSubtitle) {
      subtitle = newSubtitle;
   }

   @Override
   public final void onAction(int action, int index) {
      // Each cast assumes the saved behavior matches the mode: mode 2 expects ItemShopForm, modes
      // 3 and 4 PersonInfoForm, and mode 5 ArcanumForm.
      switch(mode) {
      case 1:
         // The bag raising mode 1 is the shop's, or the role sheet's when it forwards action 116.
         MenuPanel saved = MenuFactory.instance.peekSavedBehavior();
         (saved instanceof PersonInfoForm ? ((PersonInfoForm)saved).bagForm : ((ItemShopForm)saved).subForm).handleSlotAction(action);
         break;
      case 2:
         ((ItemShopForm)MenuFactory.instance.peekSavedBehavior()).buySelected();
         break;
      case 3:
         // Modes 3 and 5 react only to action 30; any other action falls to the end without
         // effect.
         if(action == 30) {
            ((PersonInfoForm)MenuFactory.instance.peekSavedBehavior()).unwearSelected();
            return;
         }
         break;
      case 4:
         ((PersonInfoForm)MenuFactory.instance.peekSavedBehavior()).onSlotAction(action);
         return;
      case 5:
         if(action == 30) {
            ((ArcanumForm)MenuFactory.instance.peekSavedBehavior()).sellSelected();
            return;
         }
         break;
      case 8:
         // Mode 8 only closes the dialog and returns to the saved form.
         MenuManager.instance.closeSubMenu();
         MenuFactory.instance.restoreCurrent();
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
      Panel panel = (Panel)container;
      panel.expanded = true;
      ScrollTextBox iconBox = (ScrollTextBox)panel.findById(6);
      // When iconPath is null, the box keeps whatever icon it had before.
      if(iconPath != null) {
         iconBox.setIcon(ImageCache.getInstance().getImage(iconPath));
      }

      ((ScrollTextBox)panel.findById(2)).setWrappedText(title);
      ((ScrollTextBox)panel.findById(5)).setWrappedText(subtitle);
      Label leftButton = (Label)panel.findById(4);
      // All three buttons are hidden first, so zero lines, or more than three, leaves none
      // showing.
      leftButton.hide();
      Label middleButton = (Label)panel.findById(9);
      middleButton.hide();
      Label rightButton = (Label)panel.findById(3);
      rightButton.hide();
      // One line goes to the middle button, two to the left and right ones, three to all.
      if(lines != null) {
         if(lines.length == 1) {
            middleButton.setText(lines[0]);
            middleButton.show();
         }

         if(lines.length == 2) {
            leftButton.setText(lines[0]);
            leftButton.show();
            rightButton.setText(lines[1]);
            rightButton.show();
         }

         if(lines.length == 3) {
            leftButton.setText(lines[0]);
            leftButton.show();
            rightButton.setText(lines[1]);
            rightButton.show();
            middleButton.setText(lines[2]);
            middleButton.show();
         }
      }

   }
}
