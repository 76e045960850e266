// Stands in for the game server's role and city commands, which entering the game and the city
// send: role state and cards, the city, task routes, buying stamina, VIP level and recharge results.
package stub;

import java.util.ArrayList;
import java.util.List;

final class CityCommands {
    /** task route kinds: go to the giver NPC / fight an NPC or monster / go to a copy */
    static final int TO_GIVER = 16695625, TO_FIGHT = 65391561, TO_COPY = 64225126;
    /** marker of an equipment entry in a card's list */
    static final int EQUIPMENT = 29626396;
    /** buyItem kinds and prices: stamina costs 20 gold per 40 */
    static final int STAMINA = 0, STAMINA_PER_20_GOLD = 40;

    private CityCommands() {
    }

    static void register(GameServer s) {
        s.on("initRole", CityCommands::initRole);
        s.on("roleState", CityCommands::roleState);
        s.on("roleAttr", CityCommands::roleAttr);
        s.on("senceCity", CityCommands::senceCity);
        s.on("pathfinding", CityCommands::pathfinding);
        s.on("uiControl", CityCommands::uiControl);
        s.on("npc", CityCommands::npc);
        s.on("buyItem", CityCommands::buyItem);
        s.on("updateVip", CityCommands::updateVip);
        s.on("rechargeresult", CityCommands::rechargeresult);
    }

    /** initRole(roleId): the role comes online; no payload, a greeting as text. */
    static void initRole(Call c) {
        World.Role r = c.role(0);
        r.online = true;
        c.text("欢迎来到" + c.tables.get("city", r.cityId).s("name") + "，" + r.name);
    }

    /**
     * roleState(roleId): int roleId, int profession, string name, int attack (cards' force), int
     * defense (cards' life), long coins, int gold, int stamina, int cultivation, int VIP level, int
     * exp, int level, int arena rank (0 = none), int city.
     */
    static void roleState(Call c) {
        World.Role r = c.role(0);
        int force = 0, life = 0;
        for (World.Card card : r.cards) {
            force += stat(c, card, "forceStr");
            life += stat(c, card, "life");
        }
        c.i(r.id).i(r.profession).s(r.name).i(force).i(life).l(r.coins).i(r.gold).i(r.stamina).i(r.cultivation)
                .i(vipLevel(c, r)).i(r.exp).i(r.level).i(0).i(r.cityId);
    }

    /**
     * roleAttr(roleId), in the layout NetData.PersonInfo reads: int 0; int n; n cards x {int cardId,
     * int profession, string name, int level, int exp, int exp for next level, int 0, int kind
     * (0 hero, 1 partner), int profession code, int card image, int life, int force, int stunt,
     * string title, int spell, int m; m x {int equipId, int slotCode, int 29626396, int strengthen,
     * int 0, int 0}, int 0}.
     */
    static void roleAttr(Call c) {
        World.Role r = c.role(0);
        c.i(0).i(r.cards.size());
        for (World.Card card : r.cards) {
            Tables.Rec p = c.tables.get("professional", card.profession);
            c.i(card.id).i(card.profession).s(card.hero ? r.name : p.s("name")).i(card.level).i(card.exp)
                    .i(card.level * 100).i(0).i(card.hero ? 0 : 1).i(p.i("ptype")).i(p.i("status"))
                    .i(stat(c, card, "life")).i(stat(c, card, "forceStr")).i(stat(c, card, "stunt"))
                    .s(card.hero ? "主角" : "伙伴").i(stat(c, card, "spell")).i(card.equipment.size());
            for (World.Equip e : card.equipment) c.i(e.equipId).i(e.slotCode).i(EQUIPMENT).i(e.strengthen).i(0).i(0);
            c.i(0);
        }
    }

    /**
     * senceCity(roleId, cityId; -1 = where the role is): the role goes there. The city record as in
     * city.data, strings as int length + UTF-8: int id, string name, string desc, 5 int[], int
     * level, 6 int[].
     */
    static void senceCity(Call c) {
        World.Role r = c.role(0);
        int cityId = c.intArg(1) == -1 ? r.cityId : c.intArg(1);
        Tables.Rec city = c.tables.get("city", cityId);
        if (city == null) throw new Call.Refusal(400, "no city " + cityId);
        r.cityId = cityId;
        c.i(city.key()).s(city.s("name")).s(city.s("desc"));
        for (String f : new String[] { "copies", "l1", "npcIds", "npcX", "npcY" }) c.ints(city.a(f));
        c.i(city.i("level"));
        for (String f : new String[] { "decoIds", "decoX", "decoY", "portals", "l9", "l10" }) c.ints(city.a(f));
    }

    /**
     * pathfinding(roleId): int giver NPC of the first task (-1: none); the role's tasks (see
     * tasks); int m; m x {int npcId, int mark (0 has a task to give, 1 awaits a finished task)} for
     * the NPCs of the role's city.
     */
    static void pathfinding(Call c) {
        World.Role r = c.role(0);
        int first = -1;
        for (World.TaskState t : r.tasks.values()) {
            first = c.tables.get("task", t.taskId).i("giverNpc");
            break;
        }
        c.i(first);
        tasks(c, r);
        List<int[]> marks = new ArrayList<>();
        for (int npc : c.tables.get("city", r.cityId).a("npcIds"))
            for (World.TaskState t : r.tasks.values()) {
                Tables.Rec task = c.tables.get("task", t.taskId);
                if (!t.accepted && task.i("giverNpc") == npc) marks.add(new int[] { npc, 0 });
                else if (t.accepted && done(task, t) && task.i("targetNpc") == npc) marks.add(new int[] { npc, 1 });
            }
        c.i(marks.size());
        for (int[] m : marks) c.i(m[0]).i(m[1]);
    }

    /** uiControl(roleId): no payload. */
    static void uiControl(Call c) {
        c.role(0);
    }

    /** npc(roleId, function): int -1 (no reward), then the role's tasks (see tasks). */
    static void npc(Call c) {
        World.Role r = c.role(0);
        c.i(-1);
        tasks(c, r);
    }

    /**
     * buyItem(roleId, kind, amount): kind 0 = stamina, 20 gold per 40. int result: 0 bought, 1
     * refused (gold short, or nothing of that kind).
     */
    static void buyItem(Call c) {
        World.Role r = c.role(0);
        int amount = c.intArg(2);
        int cost = (amount * 20 + STAMINA_PER_20_GOLD - 1) / STAMINA_PER_20_GOLD;
        if (c.intArg(1) != STAMINA || amount <= 0) {
            c.i(1).text("没有这种商品");
        } else if (r.gold < cost) {
            c.i(1).text("金币不足");
        } else {
            r.gold -= cost;
            r.stamina += amount;
            c.i(0);
        }
    }

    /** updateVip(roleId): int 0, int VIP level, int gold recharged. */
    static void updateVip(Call c) {
        World.Role r = c.role(0);
        c.i(0).i(vipLevel(c, r)).i(r.recharged);
    }

    /**
     * rechargeresult(roleId, orderNo): int kind (0 paid: the gold is added now, 1 not paid); then
     * string label, string detail.
     */
    static void rechargeresult(Call c) {
        World.Role r = c.role(0);
        Billing.Order o = Billing.order(c.arg(1));
        if (o == null || !o.paid || o.credited) {
            c.i(1).s("充值失败").s(o == null ? "没有这个订单" : o.credited ? "订单已到账" : "订单未支付");
            return;
        }
        int gold = o.amount >= 0 ? o.amount : productGold(c, o.product);
        o.credited = true;
        r.gold += gold;
        r.recharged += gold;
        c.i(0).s("充值成功").s("获得" + gold + "金币");
    }

    /**
     * The role's tasks, as ChapterList: int n; n x {int taskId, int task type, int route kind,
     * int s; s x {int 0 kill | 1 collect, int monster/item id, int so far, int needed}}.
     */
    static void tasks(Call c, World.Role r) {
        c.i(r.tasks.size());
        for (World.TaskState t : r.tasks.values()) {
            Tables.Rec task = c.tables.get("task", t.taskId);
            int route = !t.accepted ? TO_GIVER : task.i("copyId") > 0 ? TO_COPY : TO_FIGHT;
            int[] monsters = task.a("monsterIds"), counts = task.a("counts");
            int[] items = task.a("itemIds"), itemCounts = task.a("itemCounts");
            c.i(t.taskId).i(task.i("type")).i(route).i(monsters.length + items.length);
            for (int k = 0; k < monsters.length; k++) c.i(0).i(monsters[k]).i(t.kills[k]).i(counts[k]);
            for (int k = 0; k < items.length; k++) c.i(1).i(items[k]).i(t.items[k]).i(itemCounts[k]);
        }
    }

    static boolean done(Tables.Rec task, World.TaskState t) {
        int[] counts = task.a("counts"), itemCounts = task.a("itemCounts");
        for (int k = 0; k < counts.length; k++) if (t.kills[k] < counts[k]) return false;
        for (int k = 0; k < itemCounts.length; k++) if (t.items[k] < itemCounts[k]) return false;
        return true;
    }

    /** A card's stat: its profession's value, a tenth more per level above 1, and what its equipment adds. */
    static int stat(Call c, World.Card card, String field) {
        int base = c.tables.get("professional", card.profession).i(field);
        return base + base * (card.level - 1) / 10 + BagCommands.gear(c, card, field);
    }

    /** The highest VIP level whose threshold the role's recharged gold reaches. */
    static int vipLevel(Call c, World.Role r) {
        int level = 0;
        for (Tables.Rec v : c.tables.all("vip"))
            if (r.recharged >= v.i("threshold")) level = Math.max(level, v.key());
        return level;
    }

    /** The gold of a recharge product: its entry "code|name|gold" in cmcc's consumeCodes, else 0. */
    static int productGold(Call c, String product) {
        for (String entry : c.tables.all("cmcc").get(0).s("consumeCodes").split(",")) {
            String[] p = entry.split("\\|");
            if (p.length == 3 && p[0].equals(product)) return Integer.parseInt(p[2].trim());
        }
        return 0;
    }
}
