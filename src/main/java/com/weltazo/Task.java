/*
 * Reads one task record and builds its display texts by looking up other tables through the
 * DataTables singleton. Monsters and copies come from their own tables, and item names come
 * through getRecord's range dispatch. Each piece of text starts with the &0xffff00& marker and
 * ends parts with #. The choice between monster, item and visit text depends on whether the first
 * element of a list is -1, which marks an empty list.
 */
package com.weltazo;

import com.net.NetReader;
import com.net.NetData.Stage;

import java.io.DataInputStream;
import java.io.IOException;

/** A quest/task entry from the task data table. */
public final class Task extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;
    private int type;
    private int giverNpcId;
    private int giverCityId;
    private String desc;
    private String note;
    private String hint;
    private int minLevel;
    private int maxLevel;
    private int[] itemIds;
    private int[] monsterIds;
    private int[] counts;
    private int[] itemCounts;
    private int extraA;
    private int extraB;
    private int copper;
    private int cityId;
    private int npcId;
    private int exp;
    private int copyId;
    private int[] recordIds;
    private int[] recordCounts;
    private int stageCityId;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Task(DataInputStream in) throws IOException {
        this.setKey(in.readInt());
        this.name = in.readUTF();
        this.type = in.readInt();
        this.giverNpcId = in.readInt();
        this.giverCityId = in.readInt();
        this.desc = in.readUTF();
        this.note = in.readUTF();
        this.hint = in.readUTF();
        this.minLevel = in.readInt();
        this.maxLevel = in.readInt();
        // After the two level ints the stream holds monsterIds, counts, itemIds and itemCounts.
        // Then come stageCityId, copyId, extraA, extraB, npcId, cityId, copper and exp, and
        // finally the two record arrays. This differs from the field order above, and it must stay
        // in file order.
        this.monsterIds = NetReader.readIntArray(in);
        this.counts = NetReader.readIntArray(in);
        this.itemIds = NetReader.readIntArray(in);
        this.itemCounts = NetReader.readIntArray(in);
        this.stageCityId = in.readInt();
        this.copyId = in.readInt();
        this.extraA = in.readInt();
        this.extraB = in.readInt();
        this.npcId = in.readInt();
        this.cityId = in.readInt();
        this.copper = in.readInt();
        this.exp = in.readInt();
        this.recordIds = NetReader.readIntArray(in);
        this.recordCounts = NetReader.readIntArray(in);
    }

    // =========================================================================
    // Helpers
    // =========================================================================
    private String buildItemsText(Stage stage, int flag) {
        String result = "";
        for (int i = 0; i < this.itemIds.length; i++) {
            GameRecord rec = DataTables.getInstance().getRecord(this.itemIds[i]);
            result = result + "&0xffff00&" + rec.getName();
            switch (flag) {
                case -27 -> result = result + stage.formatProgress(i);
                case -21 -> result = result + "x" + this.itemCounts[i];
            }
        }
        return result;
    }

    /**
     * A monster id with no table entry is skipped, but i still indexes counts and progress, so
     * positions stay aligned with monsterIds.
     */
    private String buildMonsterText(Stage stage, int flag) {
        String result = "";
        for (int i = 0; i < this.monsterIds.length; i++) {
            Monster monster = DataTables.getInstance().getMonster(this.monsterIds[i]);
            if (monster != null) {
                result = result + "&0xffff00&" + monster.getMonsterName();
                switch (flag) {
                    case -27 -> result = result + stage.formatProgress(i);
                    case -21 -> result = result + "x" + this.counts[i] + " ";
                }
            }
        }
        return result;
    }

    /**
     * Names are joined with no separator.
     */
    private String buildMonsterNames() {
        String result = "";
        for (int i = 0; i < this.monsterIds.length; i++) {
            Monster monster = DataTables.getInstance().getMonster(this.monsterIds[i]);
            if (monster != null) {
                result = result + monster.getMonsterName();
            }
        }
        return result;
    }

    /** Build comma-separated "<name>x<count>" string for recordIds/recordCounts arrays. */
    private String buildItemList() {
        // Example: recordIds {5, 7} with recordCounts {1, 3} give <name5>x1,<name7>x3, with a
        // comma between entries but none after the last.
        String result = "";
        for (int i = 0; i < this.recordIds.length; i++) {
            GameRecord rec = DataTables.getInstance().getRecord(this.recordIds[i]);
            result += rec.getName();
            result += "x" + this.recordCounts[i];
            if (i != this.recordIds.length - 1) {
                result += ",";
            }
        }
        return result;
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getTaskName() {
        return this.name;
    }

    public final String getDescriptionText(Stage stage, int flag) {
        String result;
        // The monster case is tested first, so a task that has both monsters and items shows the
        // monster text.
        if (this.monsterIds.length > 0 && this.monsterIds[0] != -1) {
            CopyInfo copy = DataTables.getInstance().getCopy(this.copyId);
            result = "";
            result = result + "\u53bb" + copy.getCopyName() + "\u51fb\u8d25";
            result = result + this.buildMonsterText(stage, flag);
        } else if (this.itemIds.length > 0 && this.itemIds[0] != -1) {
            CopyInfo copy = DataTables.getInstance().getCopy(this.copyId);
            result = "";
            result = result + "\u53bb" + copy.getCopyName() + "\u6536\u96c6#";
            result = result + this.buildItemsText(stage, flag);
        } else {
            MonsterInfo city = DataTables.getInstance().getCity(this.cityId);
            TaskInfo npc = DataTables.getInstance().getNpc(this.npcId);
            result = "";
            result = result + "\u53bb" + city.getCityName() + "\u627e" + npc.getNpcName();
        }
        return result;
    }

    public final String getLabel() {
        String label = "";
        // Three type codes map to bracketed labels; any other type gives an empty string.
        switch (this.type) {
            case 12563963 -> label = "[\u4e3b\u7ebf]";
            case 14265931 -> label = "[\u7cbe\u82f1]";
            case 26336946 -> label = "[\u652f\u7ebf]";
        }
        return label;
    }

    public final int getType() {
        return this.type;
    }

    public final int getGiverNpcId() {
        return this.giverNpcId;
    }

    public final int getStageCityId() {
        return this.stageCityId;
    }

    public final int getRewardExp() {
        return this.exp;
    }

    public final int getCopyId() {
        return this.copyId;
    }

    public final int getRewardItemCount() {
        return this.npcId;
    }

    public final int getNpcId() {
        return this.npcId;
    }

    public final int getCityId() {
        return this.cityId;
    }

    public final int getGiverCityId() {
        return this.giverCityId;
    }

    public final String getFailureText() {
        String result = "";
        // Only tasks with monsters give text; every other task gives an empty string.
        if (this.monsterIds.length > 0 && this.monsterIds[0] != -1) {
            DataTables.getInstance().getCopy(this.copyId);
            result = result + "\u51fb\u8d25";
            result = result + this.buildMonsterNames();
        }
        return result;
    }

    /**
     * Returns a compact reward summary: copper, exp, and item names.
     * Format: "&0xffff00&铜钱：<copper>#&0xffff00&经验：<exp>#&0xffff00&物品：<items>#"
     */
    public final String getRewardText() {
        String result = "";
        // Each part is added only when it is present. Copper 0 with exp 50 gives only the exp
        // part, and items appear only if the first record id is not -1.
        if (this.copper > 0) {
            result += "&0xffff00&\u94dc\u94b1\uff1a" + this.copper + "#";
        }
        if (this.exp > 0) {
            result += "&0xffff00&\u7ecf\u9a8c\uff1a" + this.exp + "#";
        }
        if (this.recordIds.length > 0 && this.recordIds[0] != -1) {
            result += "&0xffff00&\u7269\u54c1\uff1a" + this.buildItemList() + "#";
        }
        return result;
    }

    /**
     * Returns a compact reward summary with spaces instead of colons.
     * Format: "&0xffff00&银两 <copper># &0xffff00&经验 <exp># &0xffff00&物品 <items>#"
     */
    public final String getRewardTextSpaced() {
        String result = "";
        // Copper and exp parts end with # and a space, while the item part ends with # alone.
        if (this.copper > 0) {
            result += "&0xffff00&\u94f6\u4e24 " + this.copper + "# ";
        }
        if (this.exp > 0) {
            result += "&0xffff00&\u7ecf\u9a8c " + this.exp + "# ";
        }
        if (this.recordIds.length > 0 && this.recordIds[0] != -1) {
            result += "&0xffff00&\u7269\u54c1 " + this.buildItemList() + "#";
        }
        return result;
    }
}
