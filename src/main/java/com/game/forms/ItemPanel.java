/*
 * Shows a crafting sheet built from a Table read off a network stream, and handles two actions:
 * jumping to an instance entry and sending a scroll request. loadData and loadEnabled store their
 * results in static fields that onAction and loadItem read later. loadItem fills one list row for
 * the base equipment and one for each material, colors each held/needed count green or red, and
 * then fills a detail card for data.itemId.
 */
package com.game.forms;

import app.render.BitmapImage;
import com.core.engine.MenuManager;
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
import com.net.NetData.Table;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.RouteHint;
import com.soltezo.SceneManager;
import com.app.util.ImageCache;
import java.io.DataInputStream;

public final class ItemPanel extends MenuPanel {
   private static Table data;
   private static boolean scrollEnabled = false;

   public static void loadData(DataInputStream input) {
      try {
         // On a read error, the exception is printed and data keeps its earlier table.
         data = new Table(input);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void loadEnabled(DataInputStream input) {
      try {
         // A value of 0 enables the menu reset after a scroll request and any other value disables
         // it; a failed read keeps the previous setting.
         scrollEnabled = input.readInt() == 0;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public final void onAction(int action, int index) {
      switch(action) {
      case 46:
         // An entry whose ranges value is above data.y is still locked: ranges 12 with y
         // 10 shows only the message.
         if(data.ranges[index] > data.y) {
            GameManager.getInstance().setOverlayText("副本尚未开启");
            return;
         }

         // The ranges value itself is stored as the pending copy id before routing.
         com.e.forms.InstanceForm.pendingCopyId = data.ranges[index];
         // cityIds gives the route target for the same index.
         int routeId = data.cityIds[index];
         RouteHint.routeTo(routeId, SceneManager.getInstance());
         // The menu is reset after the route is requested.
         MenuManager.instance.reset();
         break;
      case 47:
         // The request is sent every time; the menu resets only when loadEnabled last read 0.
         GameManager.sendRequest(ServerTarget.scroll, CommandName.scroll, new Object[]{this.player.getUid()});
         if(scrollEnabled) {
            MenuManager.instance.reset();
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
         // Rows past data.item_id.length keep their old content. Row 0 uses data.id and row n uses
         // material n - 1.
         if(row <= data.item_id.length) {
            String name;
            String progress;
            String color;
            BitmapImage icon;
            if(row == 0) {
               EquipInfo baseEquip = (EquipInfo)this.resources.getRecord(data.id);
               name = baseEquip.getName();
               progress = data.baseCount + "/1";
               // Green once at least one base item is held; baseCount 0 gives "0/1" in red.
               color = data.baseCount > 0?"0x00ff00":"0xFF0000";
               icon = ImageCache.getInstance().getImage("/img/icon/item/" + baseEquip.getTypeId() + ".png");
            } else {
               SellableItem material = (SellableItem)this.resources.getRecord(data.item_id[row - 1]);
               name = material.getName();
               progress = data.heldCounts[row - 1] + "/" + data.neededCounts[row - 1];
               // Green when the held count reaches the requirement; 3 held with 5 needed shows
               // "3/5" in red.
               color = data.heldCounts[row - 1] >= data.neededCounts[row - 1]?"0x00ff00":"0xFF0000";
               icon = ImageCache.getInstance().getImage("/img/icon/item/" + material.getTypeId() + ".png");
            }

            int textIndex = 0;

            // textIndex counts only ScrollTextBox children: the first gets the name, the second
            // the colored progress, and every later one the icon; other components are skipped.
            for(int child = 0; child < rowCell.getChildren().size(); ++child) {
               Component component = (Component)rowCell.getChildren().get(child);
               if(component instanceof ScrollTextBox) {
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
      // The detail card uses data.itemId, a field separate from the data.id used for row 0.
      EquipInfo equip = (EquipInfo)this.resources.getRecord(data.itemId);
      equipButton.setIcon(ImageCache.getInstance().getImage("/img/icon/item/" + equip.getTypeId() + ".png"));
      ScrollTextBox info = (ScrollTextBox)detail.findById(16);
      String text = "";
      text = text + "&0xffffff&装备名称：" + equip.getName() + "#";
      text = text + "&0xffff00&强化等级：" + data.stepCount + "#";
      text = text + "绝技攻击：#";
      text = text + "普通攻击：#";
      text = text + "职业要求：#";
      // The wear level shown is equip.getWearLevel(), as in InfoPanel.describeItem.
      info.setWrappedText(text + "穿戴等级：" + equip.getWearLevel() + "#");
      ((Label)detail.findById(17)).enabled = data.hasDesign;
   }
}
