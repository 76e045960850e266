// Stands in for the game server's database: accounts, roles, cards, bag, tasks and chat, in memory,
// changed only by the requests. Tests may read it (GameServer.world) to check what the requests did.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class World {
    /** What a new role starts with. */
    public static final long START_COINS = 1000;
    public static final int START_GOLD = 50;
    public static final int START_STAMINA = 100;
    public static final int MAIN_TASK = 12563963;

    public static final class Account {
        public final int id;
        public final String name;
        public String password;
        public final String device;
        /** server id -> the account's role on that server */
        public final Map<Integer, Role> roles = new LinkedHashMap<>();

        Account(int id, String name, String password, String device) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.device = device;
        }
    }

    public static final class Role {
        public final int id;
        public final Account account;
        public final int serverId;
        public final String name;
        public final int profession;
        public int level = 1;
        public int exp;
        public long coins = START_COINS;
        public int gold = START_GOLD;
        public int stamina = START_STAMINA;
        public int cultivation;
        /** gold bought with paid orders, which sets the VIP level */
        public int recharged;
        public int cityId;
        public boolean online;
        public final List<Card> cards = new ArrayList<>();
        /** bag slot = index; null = a slot emptied (by selling, wearing, opening) until role/finishing tidies */
        public final List<BagItem> bag = new ArrayList<>();
        /** arcana (BagCommands), position -> arcanum: the main list, and the synthesis list (0 = the one fed) */
        public final Map<Integer, Arcanum> arcana = new java.util.TreeMap<>(), viceArcana = new java.util.TreeMap<>();
        /** acupoints opened (in id order) and tries made (meridians); the bag slot of the scroll itemAttr showed */
        public int acupoints, acupointTries, scrollSlot = -1;
        /** task id -> the role's progress on it, for the tasks it has now */
        public final Map<Integer, TaskState> tasks = new LinkedHashMap<>();
        public final List<Integer> doneTasks = new ArrayList<>();
        /** how many of World.chat the role has been sent */
        public int chatSeen;
        /** baby gourd: shakes taken today, free speed-ups left, when the cooldown ends (ms), the shake waiting to be
         * taken (quality 0-3, -1 none; its coins) */
        public int gourdShakes, gourdFree = 1, gourdQuality = -1, gourdCoins;
        public long gourdReady;
        /** horoscope: the level of each of the 12 constellations, upgrades used today */
        public final int[] stars = new int[12];
        public int starsUsed;
        /** partners dismissed (partner/fallOut), whom partner/back calls back */
        public final List<Card> dismissed = new ArrayList<>();
        /** the copy map the role is in (sence/senceCopy; 0 none) and its patrol groups not yet beaten */
        public int copyId;
        public final List<Integer> patrols = new ArrayList<>();
        /** the copies the role has cleared */
        public final List<Integer> clearedCopies = new ArrayList<>();
        /** the hub's daily uses (HubCommands): prays, gold refinings and sublimations used on hubDay */
        public int prays, refines, sublimations;
        public java.time.LocalDate hubDay;
        /** what waits to be taken: the sublimated card and its experience, the refined coins (-1 none) */
        public int sublimatedCard, sublimatedExp;
        public long refinedCoins = -1;

        Role(int id, Account account, int serverId, String name, int profession) {
            this.id = id;
            this.account = account;
            this.serverId = serverId;
            this.name = name;
            this.profession = profession;
        }

        public Card hero() {
            for (Card c : cards) if (c.hero) return c;
            return null;
        }
    }

    public static final class Card {
        public final int id;
        public final int profession;
        public final boolean hero;
        public int level = 1;
        public int exp;
        /** place in the lineup, 1-9; 0 = waiting (the hero starts at 1) */
        public int position;
        public final List<Equip> equipment = new ArrayList<>();
        /** meditation: taoist id -> level */
        public final Map<Integer, Integer> taoist = new LinkedHashMap<>();
        /** arcana worn, slot 0-7 -> arcanum */
        public final Map<Integer, Arcanum> arcana = new java.util.TreeMap<>();

        Card(int id, int profession, boolean hero) {
            this.id = id;
            this.profession = profession;
            this.hero = hero;
            this.position = hero ? 1 : 0;
        }
    }

    /** An equipment piece worn on a card. */
    public static final class Equip {
        public final int equipId;
        public final int slotCode;
        public int strengthen;

        public Equip(int equipId, int slotCode) {
            this.equipId = equipId;
            this.slotCode = slotCode;
        }
    }

    public static final class BagItem {
        public final int itemId;
        public int count;
        /** equipment's strengthen level */
        public int strengthen;

        public BagItem(int itemId, int count) {
            this.itemId = itemId;
            this.count = count;
        }
    }

    /** An arcanum (arcanum table id) at its tier, with the experience fed to it. */
    public static final class Arcanum {
        public final int id;
        public int tier = 1, exp;

        public Arcanum(int id) {
            this.id = id;
        }
    }

    public static final class TaskState {
        public final int taskId;
        public boolean accepted;
        /** per monster / item the task asks for: how many so far */
        public final int[] kills;
        public final int[] items;

        TaskState(int taskId, int monsters, int items) {
            this.taskId = taskId;
            this.kills = new int[monsters];
            this.items = new int[items];
        }
    }

    public static final class ChatMessage {
        public final String from;
        public final String text;

        public ChatMessage(String from, String text) {
            this.from = from;
            this.text = text;
        }
    }

    /** A place on the arena ladder: a role, or a stand-in fighter (role null) with its own cards. */
    public static final class ArenaSeat {
        public final int id;
        public final Role role;
        public final String name;
        public final int level;
        public final List<Card> cards;
        public int triesUsed;

        public ArenaSeat(int id, Role role, String name, int level, List<Card> cards) {
            this.id = id;
            this.role = role;
            this.name = name;
            this.level = level;
            this.cards = cards;
        }
    }

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<Integer, Role> roles = new LinkedHashMap<>();
    public final List<ChatMessage> chat = new ArrayList<>();
    /** the arena ladder, best first (rank = index + 1) */
    public final List<ArenaSeat> arena = new ArrayList<>();
    private int nextAccount = 10001;
    private int nextRole = 1001;
    private int nextCard = 1;

    public Account account(String name) {
        for (Account a : accounts.values()) if (a.name.equals(name)) return a;
        return null;
    }

    public Role roleByName(String name) {
        for (Role r : roles.values()) if (r.name.equals(name)) return r;
        return null;
    }

    /** A free name for a quick-login account. */
    public String guestName() {
        return "guest" + nextAccount;
    }

    public Account newAccount(String name, String password, String device) {
        Account a = new Account(nextAccount++, name, password, device);
        accounts.put(a.id, a);
        return a;
    }

    /**
     * A new role: the hero card of its profession and a partner card of the first other profession,
     * in the first city, with the first main task (not yet taken).
     */
    public Role newRole(Account account, int serverId, String name, int profession, Tables tables) {
        Role r = new Role(nextRole++, account, serverId, name, profession);
        addCard(r, profession, true, tables);
        for (Tables.Rec p : tables.all("professional"))
            if (p.key() != profession) {
                addCard(r, p.key(), false, tables);
                break;
            }
        r.cityId = tables.all("city").get(0).key();
        for (Tables.Rec t : tables.all("task"))
            if (t.i("type") == MAIN_TASK) {
                giveTask(r, t);
                break;
            }
        account.roles.put(serverId, r);
        roles.put(r.id, r);
        return r;
    }

    /** A new card for the role, wearing the first equipment piece of each slot and knowing every taoist at level 0. */
    public Card addCard(Role r, int profession, boolean hero, Tables tables) {
        Card card = new Card(nextCard++, profession, hero);
        for (Tables.Rec e : tables.all("equipment")) {
            boolean worn = false;
            for (Equip q : card.equipment) worn |= q.slotCode == e.i("rank");
            if (!worn) card.equipment.add(new Equip(e.key(), e.i("rank")));
        }
        for (Tables.Rec t : tables.all("taoist")) card.taoist.put(t.key(), 0);
        r.cards.add(card);
        return card;
    }

    public void giveTask(Role r, Tables.Rec task) {
        r.tasks.put(task.key(), new TaskState(task.key(), task.a("monsterIds").length, task.a("itemIds").length));
    }
}
