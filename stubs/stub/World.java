// Stands in for the game server's database: accounts, roles, cards, bag, tasks and chat, in memory,
// changed only by the requests. Tests may read it (GameServer.world) to check what a job did.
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
        /** bag slot = index */
        public final List<BagItem> bag = new ArrayList<>();
        /** task id -> the role's progress on it, for the tasks it has now */
        public final Map<Integer, TaskState> tasks = new LinkedHashMap<>();
        public final List<Integer> doneTasks = new ArrayList<>();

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
        public final List<Equip> equipment = new ArrayList<>();

        Card(int id, int profession, boolean hero) {
            this.id = id;
            this.profession = profession;
            this.hero = hero;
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

        public BagItem(int itemId, int count) {
            this.itemId = itemId;
            this.count = count;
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

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<Integer, Role> roles = new LinkedHashMap<>();
    public final List<ChatMessage> chat = new ArrayList<>();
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
        r.cards.add(new Card(nextCard++, profession, true));
        for (Tables.Rec p : tables.all("professional"))
            if (p.key() != profession) {
                r.cards.add(new Card(nextCard++, p.key(), false));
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

    public void giveTask(Role r, Tables.Rec task) {
        r.tasks.put(task.key(), new TaskState(task.key(), task.a("monsterIds").length, task.a("itemIds").length));
    }
}
