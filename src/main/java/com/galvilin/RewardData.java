/*
 * Parses a reward packet from a stream and turns part of it into display text. The constructor
 * reads in a fixed order: a reward id, a counted list of item triples, an extra value, a counted
 * list of gift triples, a counted list of bonus values and a flag. Every count goes through
 * readCount. describe then lists the positive bonuses with their labels and the gift names looked
 * up in DataTables.
 */
package com.galvilin;

import com.weltazo.DataTables;
import com.weltazo.EquipInfo;
import com.weltazo.Scroll;
import com.weltazo.SellableItem;
import com.net.NetReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RewardData {
   public int[] giftIds;
   public int[] giftAmounts;
   public int[] bonusValues;
   public int rewardId;
   public int itemCount;
   public int[] itemTypes;
   public int[] itemIds;
   public int[] itemAmounts;
   public int extraReward;
   public int giftCount;
   public int[] giftTypes;
   public int bonusCount;
   public boolean autoSend;

   public RewardData(DataInputStream stream) throws IOException {
      this.rewardId = stream.readInt();
      this.itemCount = readCount(stream);
      List<Integer> types = new ArrayList<Integer>();
      List<Integer> ids = new ArrayList<Integer>();
      List<Integer> amounts = new ArrayList<Integer>();

      int i;
      // Each entry is read as type, id, amount in that order, so the three arrays always have the
      // same length and line up by index.
      for(i = 0; i < this.itemCount; ++i) {
         types.add(stream.readInt());
         ids.add(stream.readInt());
         amounts.add(stream.readInt());
      }

      this.itemTypes = toIntArray(types);
      this.itemIds = toIntArray(ids);
      this.itemAmounts = toIntArray(amounts);

      this.extraReward = stream.readInt();
      this.giftCount = readCount(stream);
      types = new ArrayList<Integer>();
      ids = new ArrayList<Integer>();
      amounts = new ArrayList<Integer>();

      for(i = 0; i < this.giftCount; ++i) {
         types.add(stream.readInt());
         ids.add(stream.readInt());
         amounts.add(stream.readInt());
      }

      this.giftTypes = toIntArray(types);
      this.giftIds = toIntArray(ids);
      this.giftAmounts = toIntArray(amounts);

      this.bonusCount = readCount(stream);
      List<Integer> bonuses = new ArrayList<Integer>();

      for(i = 0; i < this.bonusCount; ++i) {
         bonuses.add(stream.readInt());
      }

      this.bonusValues = toIntArray(bonuses);

      this.autoSend = NetReader.readBoolean(stream);
   }

   /**
    * A negative count throws before any list is filled, and zero gives empty arrays.
    */
   private static int readCount(DataInputStream stream) throws IOException {
      int count = stream.readInt();
      if(count < 0) {
         throw new IOException("Invalid count: " + count);
      }

      return count;
   }

   /**
    * Unboxes each element into a new array of the same size.
    */
   private static int[] toIntArray(List<Integer> values) {
      int[] result = new int[values.size()];
      for(int i = 0; i < result.length; ++i) {
         result[i] = values.get(i);
      }

      return result;
   }

   /**
    * Adds a header, then "name x amount" for each entry, with commas between entries and # after
    * the last. For example, two entries give "Ax2,Bx1#". With a count of zero the text comes back
    * unchanged.
    */
   private static String appendItemNames(String text, int count, int[] types, int[] ids, int[] amounts) {
      if(count > 0) {
         text = text + "&0xffff00&物品奖励：";
         text = text + "&0xffffff&";

         for(int i = 0; i < count; ++i) {
            int type = types[i];
            int id = ids[i];
            int amount = amounts[i];

            String name;
            // the type code decides which record class holds the name
            switch(type) {
               case 13239559:
                  name = ((SellableItem)DataTables.getInstance().getRecord(id)).getName();
                  break;
               case 29626396:
                  name = ((EquipInfo)DataTables.getInstance().getRecord(id)).getEquipName();
                  break;
               case 43642464:
                  name = ((Scroll)DataTables.getInstance().getRecord(id)).getScrollName();
                  break;
               // An unrecognised type gives an empty name, which leaves only "x" and the amount in
               // the text.
               default:
                  name = "";
            }

            text = text + name + "x" + amount;
            if(i != count - 1) {
               text = text + ",";
            } else {
               text = text + "#";
            }
         }
      }

      System.out.println("Rewards.getItemNames()" + text);
      return text;
   }

   /**
    * Bonus values are matched to the five labels by position, and only values above zero appear.
    * For example, bonusValues {0, 50} adds only the second label, with 50. The gift names are
    * added after that by appendItemNames.
    */
   public final String describe() {
      String text = "";
      String[] labels = new String[]{"银币奖励：", "经验奖励：", "历练奖励：", "灵气奖励：", "金币奖励："};
      if(this.bonusCount > 0) {
         for(int i = 0; i < this.bonusCount; ++i) {
            int bonus = this.bonusValues[i];
            if(bonus > 0) {
               text = text + "&0xffff00&" + labels[i];
               text = text + "&0xffffff&";
               text = text + bonus + "#";
            }
         }
      }

      text = appendItemNames(text, this.giftCount, this.giftTypes, this.giftIds, this.giftAmounts);
      return text;
   }
}
