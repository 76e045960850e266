/*
 * Builds every game data table once, when getInstance is first called. For each name in
 * ModuleNames.names it reads data/<name>.data into a HashMap of records, and keeps the maps in a
 * list in the same order; an empty name gets a null slot. Public getters take 1-based table
 * numbers and go through findRecord, which subtracts one, while getVipCount and getHotelsForLevel
 * index the list directly from zero. The cmcc file is kept apart as one ChannelConfig. getRecord
 * chooses among the item, equipment, scroll and pack tables by which id range holds the id, and
 * getHotelsForLevel picks a level tier with findByLevel.
 */
package com.weltazo;

import com.talletra.ChannelConfig;
import com.net.CommandRanges;
import com.download.VersionStore;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class DataTables {
    // =========================================================================
    //  singleton
    // =========================================================================
    private static DataTables instance = null;

    // =========================================================================
    //  state
    // =========================================================================
    private ArrayList tables;
    /**
     * Set by loadTable while it reads the cmcc file. Each record read replaces the one before, so
     * the last record in that file is kept. Stays null if no cmcc record is ever read.
     */
    private ChannelConfig cmccTable;

    // =========================================================================
    //  constructors & lifecycle
    // =========================================================================
    private DataTables() {
        // The list must exist before loadAll runs, because loadAll appends one slot per module
        // name. A slot's position is what every table number below refers to.
        this.tables = new ArrayList();
        this.loadAll();
    }

    // =========================================================================
    //  singleton access
    // =========================================================================
    public static DataTables getInstance() {
        // The first call builds the object and so reads every data file. Later calls return the
        // stored instance.
        if (instance == null) {
            instance = new DataTables();
        }
        return instance;
    }

    // =========================================================================
    //  initialization
    // =========================================================================
    private void loadAll() {
        // Slot i holds the table for ModuleNames.names[i], so ModuleNames order fixes every table
        // number the getters use. The null slot for an empty name keeps the later slots in place.
        for (int i = 0; i < ModuleNames.names.length; i++) {
            if (ModuleNames.names[i] != "") {
                this.tables.add(this.loadTable(ModuleNames.names[i]));
            } else {
                this.tables.add(null);
            }
        }

        // result unused
        this.tables.get(13);
    }

    // =========================================================================
    //  helpers
    // =========================================================================
    private static boolean inRange(int value, int[] range) {
        // Both ends are inclusive: range {10, 20} accepts 10 and 20 and rejects 21. The array must
        // have at least two elements.
        return value >= range[0] && value <= range[1];
    }

    /**
     * Returns the first entry whose inclusive [values[0], values[1]] range contains level, and for
     * a level above every range the entry with the highest range. Iteration follows HashMap order,
     * so overlapping ranges have no defined winner. Returns null only for an empty map.
     */
    private static BuffInfo findByLevel(int level, HashMap map) {
        BuffInfo highest = null;
        BuffInfo match = null;

        Iterator keys = map.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            BuffInfo entry = (BuffInfo) map.get(key);
            // Every visited entry overwrites match. With no range hit and a level not above every
            // range, the result is whichever entry the HashMap yields last.
            match = entry;

            if (inRange(level, entry.getValues())) {
                return entry;
            }

            // Keeps the entry with the largest upper bound. It is used only when the level lies
            // above every range.
            if (highest == null || entry.getValues()[1] > highest.getValues()[1]) {
                highest = entry;
            }
        }

        // Example: ranges [1,10] and [11,20] with level 25. Neither range holds 25, highest is
        // [11,20], and 25 > 20 selects it. With level 0 this test fails and match stays on the
        // last visited entry.
        if (highest != null && level > highest.getValues()[1]) {
            match = highest;
        }

        return match;
    }

    private GameRecord findRecord(int tableIndex, Object key) {
        GameRecord result = null;
        // Table numbers are 1-based here, so table 1 is list slot 0.
        HashMap table = (HashMap) this.tables.get(tableIndex - 1);

        // This is a linear scan. A stored key matches only if equals holds in both type and value,
        // so an Integer never matches the String keys of the uifunccond table.
        Iterator keys = table.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().equals(key)) {
                result = (GameRecord) table.get(key);
            }
        }
        return result;
    }

    // =========================================================================
    //  table loading
    // =========================================================================
    private HashMap loadTable(String name) {
        VersionStore.getInstance();
        // The path is built from the name, for example data/shop.data for shop.
        DataInputStream dataIn = VersionStore.openResource("data/" + name + ".data");
        HashMap records = new HashMap();

        try {
            GameRecord record = null;
            // The file begins with a record count and then holds that many records back to back.
            // Each constructor must read exactly its own record's fields, or every later record is
            // read from the wrong position.
            int count = dataIn.readInt();

            for (int i = 0; i < count; i++) {
                // The file name picks the record class. For a name not listed, record stays null,
                // so that table loads empty.
                if (name.equals("worldmap")) {
                    record = new StatInfo(dataIn);
                } else if (name.equals("city")) {
                    record = new MonsterInfo(dataIn);
                } else if (name.equals("copy")) {
                    record = new CopyInfo(dataIn);
                } else if (name.equals("equipment")) {
                    record = new EquipInfo(dataIn);
                } else if (name.equals("monster")) {
                    record = new Monster(dataIn);
                } else if (name.equals("monstergroup")) {
                    record = new ShopInfo(dataIn);
                } else if (name.equals("skills")) {
                    record = new Skill(dataIn);
                } else if (name.equals("buff")) {
                    record = new Buff(dataIn);
                } else if (name.equals("shop")) {
                    record = new Shop(dataIn);
                } else if (name.equals("task")) {
                    record = new Task(dataIn);
                } else if (name.equals("item")) {
                    record = new SellableItem(dataIn);
                } else if (name.equals("npc")) {
                    record = new TaskInfo(dataIn);
                } else if (name.equals("training")) {
                    record = new PositionInfo(dataIn);
                } else if (name.equals("hotel")) {
                    record = new BuffInfo(dataIn);
                } else if (name.equals("strengthen")) {
                    record = new Strengthen(dataIn);
                } else if (name.equals("professional")) {
                    record = new ProfessionInfo(dataIn);
                } else if (name.equals("scroll")) {
                    record = new Scroll(dataIn);
                } else if (name.equals("taoist")) {
                    record = new Taoist(dataIn);
                } else if (name.equals("taoistCost")) {
                    record = new TaoistCost(dataIn);
                } else if (name.equals("arcanum")) {
                    record = new SkillInfo(dataIn);
                } else if (name.equals("arcanumexp")) {
                    record = new PairInfo(dataIn);
                } else if (name.equals("meridians")) {
                    record = new NpcInfo(dataIn);
                } else if (name.equals("acupuncture")) {
                    record = new ServerInfo(dataIn);
                } else if (name.equals("vip")) {
                    record = new AttrInfo(dataIn);
                } else if (name.equals("uifunccond")) {
                    record = new RoleInfo(dataIn);
                } else if (name.equals("packs")) {
                    record = new HotelInfo(dataIn);
                } else if (name.equals("cmcc")) {
                    // cmcc data goes to cmccTable rather than the map. Because record stays null
                    // for this file, nothing is put into records.
                    this.cmccTable = new ChannelConfig(dataIn);
                }

                if (record != null) {
                    // Strengthen never calls setKey, so every record's GameRecord key would be 0
                    // and each put would replace the one before. Its own id is used instead.
                    if (name.endsWith("strengthen")) {
                        records.put(((Strengthen) record).getId(), record);
                    } else if (name.endsWith("hotel")) {
                        records.put(((BuffInfo) record).getId(), record);
                    } else if (name.endsWith("uifunccond")) {
                        // The String key is valueA followed by valueB. For example, 12 and 3 give
                        // "123", the same key as 1 and 23. getUiFuncCond must pass that joined
                        // form.
                        records.put(new StringBuilder(String.valueOf(((RoleInfo) record).valueA)).append(((RoleInfo) record).valueB).toString(), record);
                    } else {
                        // getKey is boxed to an Integer, which matches the Integer.valueOf(id)
                        // keys that the getters pass to findRecord.
                        records.put(record.getKey(), record);
                    }
                }
            }

            dataIn.close();
        } catch (Exception e) {
            // On any exception the map keeps the records read so far and is still returned.
            e.printStackTrace();
        }

        return records;
    }

    // =========================================================================
    //  public accessors — by table
    // =========================================================================
    public final HashMap getTable(int tableIndex) {
        // Returns the stored map itself, so any change made to it shows up in every later lookup.
        return (HashMap) this.tables.get(tableIndex - 1);
    }

    public final int getVipCount() {
        // Slot 23 is table number 24, the same table getVip reads through findRecord.
        return ((HashMap) this.tables.get(23)).size();
    }

    // =========================================================================
    //  public accessors — by id / key
    // =========================================================================
    public final RoleInfo getUiFuncCond(String key) {
        // The key must be the joined form that loadTable builds, valueA followed by valueB.
        return (RoleInfo) this.findRecord(25, key);
    }

    public final Strengthen getStrengthen(int id) {
        // Table 15 is keyed by Strengthen id rather than by GameRecord key.
        return (Strengthen) this.findRecord(15, Integer.valueOf(id));
    }

    public final ChannelConfig getCmcc() {
        return this.cmccTable;
    }

    public final StatInfo getWorldMap(int id) {
        return (StatInfo) this.findRecord(6, Integer.valueOf(id));
    }

    public final MonsterInfo getCity(int id) {
        return (MonsterInfo) this.findRecord(5, Integer.valueOf(id));
    }

    public final CopyInfo getCopy(int id) {
        return (CopyInfo) this.findRecord(4, Integer.valueOf(id));
    }

    public final Monster getMonster(int id) {
        return (Monster) this.findRecord(2, Integer.valueOf(id));
    }

    public final ShopInfo getMonsterGroup(int id) {
        return (ShopInfo) this.findRecord(3, Integer.valueOf(id));
    }

    public final Shop getShop(int id) {
        return (Shop) this.findRecord(11, Integer.valueOf(id));
    }

    public final Task getTask(int id) {
        return (Task) this.findRecord(13, Integer.valueOf(id));
    }

    public final Skill getSkill(int id) {
        return (Skill) this.findRecord(7, Integer.valueOf(id));
    }

    public final TaskInfo getNpc(int id) {
        return (TaskInfo) this.findRecord(10, Integer.valueOf(id));
    }

    public final ProfessionInfo getProfessional(int id) {
        return (ProfessionInfo) this.findRecord(16, Integer.valueOf(id));
    }

    public final Taoist getTaoist(int id) {
        return (Taoist) this.findRecord(18, Integer.valueOf(id));
    }

    public final TaoistCost getTaoistCost(int id) {
        return (TaoistCost) this.findRecord(19, Integer.valueOf(id));
    }

    public final SkillInfo getArcanum(int id) {
        return (SkillInfo) this.findRecord(20, Integer.valueOf(id));
    }

    public final ServerInfo getAcupuncture(int id) {
        return (ServerInfo) this.findRecord(23, Integer.valueOf(id));
    }

    public final NpcInfo getMeridians(int id) {
        return (NpcInfo) this.findRecord(22, Integer.valueOf(id));
    }

    public final AttrInfo getVip(int id) {
        return (AttrInfo) this.findRecord(24, Integer.valueOf(id));
    }

    public final PairInfo getArcanumExp(int id) {
        return (PairInfo) this.findRecord(21, Integer.valueOf(id));
    }

    // =========================================================================
    //  public accessors — by range dispatch
    // =========================================================================
    public final GameRecord getRecord(int id) {
        // Ranges are tested in the order item, equipment, scroll, pack, and the first one holding
        // the id wins. An id in two ranges is therefore read from the earlier table, and an id in
        // none gives null. Callers read the result through GameRecord's type-switching getters.
        return inRange(id, CommandRanges.itemRange)
                ? (SellableItem) this.findRecord(9, Integer.valueOf(id))
                : inRange(id, CommandRanges.equipmentRange)
                ? (EquipInfo) this.findRecord(1, Integer.valueOf(id))
                : inRange(id, CommandRanges.scrollRange)
                ? (Scroll) this.findRecord(17, Integer.valueOf(id))
                : inRange(id, CommandRanges.packRange)
                ? (HotelInfo) this.findRecord(26, Integer.valueOf(id))
                : null;
    }

    public final EquipInfo getEquipment(int id) {
        return (EquipInfo) this.findRecord(1, Integer.valueOf(id));
    }

    public final ArrayList getHotelsForLevel(int level) {
        ArrayList result = new ArrayList();

        // Slot 13 is table number 14, and its entries are cast to BuffInfo.
        HashMap table = (HashMap) this.tables.get(13);
        BuffInfo match = findByLevel(level, table);

        Iterator keys = table.keySet().iterator();
        while (keys.hasNext()) {
            BuffInfo entry = (BuffInfo) table.get(keys.next());
            // Keeps every entry whose id is at most one above the matched id. With a match of id
            // 3, ids up to 4 are returned. The result follows HashMap iteration order, not id
            // order.
            if (entry.getId() <= match.getId() + 1) {
                result.add(entry);
            }
        }

        return result;
    }
}
