package com.game.forms;

import app.render.BitmapImage;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.weltazo.EquipInfo;
import com.weltazo.SellableItem;
import com.net.Table;
import com.net.CommandName;
import com.net.ServerTarget;
import com.soltezo.RouteHint;
import com.scene.SceneManager;
import com.app.util.ImageCache;
import java.io.DataInputStream;

public final class ItemPanel extends MenuPanel {
   private static Table data;
   private static boolean scrollEnabled = false;

   public static void loadData(DataInputStream input) {
      try {
         // If reading fails, data keeps its previous value, which is null before the first
         // successful load.
         data = new Table(input);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void loadEnabled(DataInputStream input) {
      try {
         // A stored 0 enables scrolling; any other value disables it.
         scrollEnabled = input.readInt() == 0;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public final void onAction(int action, int index) {
      switch(action) {
      case 46:
         // An entry whose extras value is above data.level is still locked: extras 12 with level
         // 10 shows only the message.
         if(data.extras[index] > data.level) {
            GameManager.getInstance().setOverlayText("副本尚未开启");
            return;
         }

         InstanceForm.selectedId = data.extras[index];
         // rates gives the route target for the same index.
         int routeId = data.rates[index];
         int[] extras = data.extras;
         RouteHint.routeTo(routeId, SceneManager.getInstance());
         FormStack.closeAll();
         break;
      case 47:
         GameManager.sendRequest(ServerTarget.scroll, CommandName.scroll, new Object[]{PlayerState.getRoleId()});
         // The request is always sent, but the forms close only when scrollEnabled is set.
         if(scrollEnabled) {
            FormStack.closeAll();
            return;
         }
      }

   }

   @Override
   public final void onRelease(int action, int index) {
   }

   @Override
   public final void touchItem(Container container) {
   }

   @Override
   public final void loadItem(Container container) {
      SelectorPanel panel = (SelectorPanel)container;
      Cell list = (Cell)panel.findById(1);

      // Row 0 is the equipment itself, the following rows are the required materials.
      for(int row = 0; row < list.getChildren().size(); ++row) {
         Cell rowCell = (Cell)list.getChildren().get(row);
         // Rows past data.ids.length keep their old content. Row 0 uses data.id and row n uses
         // material n - 1.
         if(row <= data.ids.length) {
            String name;
            String progress;
            String color;
            BitmapImage icon;
            if(row == 0) {
               EquipInfo baseEquip = (EquipInfo)Catalog.getItem(data.id);
               name = baseEquip.getName();
               progress = data.baseX + "/1";
               // Green once at least one base item is held; baseX 0 gives "0/1" in red.
               color = data.baseX > 0?"0x00ff00":"0xFF0000";
               icon = ImageCache.getInstance().getImage("/img/icon/item/" + baseEquip.getTypeId() + ".png");
            } else {
               SellableItem material = (SellableItem)Catalog.getItem(data.ids[row - 1]);
               name = material.getName();
               progress = data.levels[row - 1] + "/" + data.counts[row - 1];
               // Green when the held count reaches the requirement; levels 3 with counts 5 shows
               // "3/5" in red.
               color = data.levels[row - 1] >= data.counts[row - 1]?"0x00ff00":"0xFF0000";
               icon = ImageCache.getInstance().getImage("/img/icon/item/" + material.getTypeId() + ".png");
            }

            int textIndex = 0;

            for(int child = 0; child < rowCell.getChildren().size(); ++child) {
               Component component = (Component)rowCell.getChildren().get(child);
               if(component instanceof ScrollTextBox) {
                  // In each row the first text box gets the name, the second gets the coloured
                  // progress, and any later one gets the icon. color.substring(2) drops "0x", so
                  // "0x00ff00" parses as hex 00ff00.
                  if(textIndex == 0) {
                     ((ScrollTextBox)component).setText(name);
                  } else if(textIndex == 1) {
                     ((ScrollTextBox)component).setTextColor(Integer.parseInt(color.substring(2), 16));
                     ((ScrollTextBox)component).setText(progress);
                  } else {
                     ((ScrollTextBox)component).setIcon(icon);
                  }

                  ++textIndex;
               }
            }
         }
      }

      Cell detail = (Cell)panel.findById(14);
      Button equipButton = (Button)panel.findById(15);
      EquipInfo equip = (EquipInfo)Catalog.getItem(data.equipId);
      equipButton.setIcon(ImageCache.getInstance().getImage("/img/icon/item/" + equip.getTypeId() + ".png"));
      ScrollTextBox info = (ScrollTextBox)detail.findById(16);
      String text = "";
      text = String.valueOf(text) + "&0xffffff&装备名称：" + equip.getName() + "#";
      text = String.valueOf(text) + "&0xffff00&强化等级：" + data.rank + "#";
      text = String.valueOf(text) + "绝技攻击：#";
      text = String.valueOf(text) + "普通攻击：#";
      text = String.valueOf(text) + "职业要求：#";
      // The wear level shown is equip.getPrice(), as in InfoPanel.describeItem.
      info.setWrappedText(String.valueOf(text) + "穿戴等级：" + equip.getPrice() + "#");
      ((Label)detail.findById(17)).enabled = data.enabled;
   }
}
