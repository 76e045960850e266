// Stands in for the game server's commands behind the older role panels (com.game.forms and the horoscope page): the
// baby gourd, partners, the task list, VIP info, the horoscope, the world map, and the copy maps with their patrols.
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Answers the panel commands by name: register binds each name on the GameServer to a handler, and
 * each handler reads the role from argument 0, changes that role's World.Role fields and writes
 * its reply in order through the Call chain. The gourd handlers share one state: gourdQuality is
 * -1 while no shake waits, shakeBabyGourd rolls one with the shared Random, refreshBabyGourd
 * rerolls it for gold, and receiveBabyGourd pays the coins, counts the shake and starts the
 * ten-minute cooldown that babyGourdCleanCd ends. Entering a copy map costs stamina, sets copyId
 * and replaces the role's patrol list with the copy's monster groups.
 */
final class PanelCommands {
    /** baby gourd: shakes a day, the cooldown after taking one, gold for a paid speed-up and for a new roll */
    static final int GOURD_SHAKES = 5, GOURD_SPEEDUP_GOLD = 5, GOURD_REFRESH_GOLD = 2;
    static final long GOURD_COOLDOWN = 10 * 60 * 1000L;
    /** the coins a shake gives, by quality (普通, 优良, 极品, 卓越) */
    static final int[] GOURD_COINS = { 100, 200, 500, 1000 };
    /** partners a role may have besides the hero */
    static final int PARTNER_LIMIT = 8;
    /** task type of side tasks, which the task list offers to any role of their level */
    static final int SIDE_TASK = 26336946;
    /** VIP: gold per yuan recharged */
    static final int GOLD_PER_YUAN = 10;
    /** horoscope: uifunccond valueA of its 12 rows, free upgrades a day, top level, gain per level, gold per paid one */
    static final int STARS = 33253696, STARS_FREE = 3, STARS_TOP = 10, STARS_STEP = 10, STARS_GOLD = 10;
    static final String[] STAR_ATTRS = { "生命", "武力", "法术", "绝技" };
    /**
     * copy maps: stamina to enter; where the walker stands (MapScene puts it at 267,431); where the first patrol
     * stands to its right and how far apart the rest; how near a patrol must come to chase the walker (Animation.isNearby)
     */
    static final int COPY_STAMINA = 5, WALKER_X = 267, WALKER_Y = 431, PATROL_FIRST = 200, PATROL_STEP = 60,
            PATROL_REACH = 90;
    static final Random random = new Random();

    private PanelCommands() {
    }

    static void register(GameServer s) {
        s.on("babyGourdInfo", PanelCommands::babyGourdInfo);
        s.on("shakeBabyGourd", PanelCommands::shakeBabyGourd);
        s.on("refreshBabyGourd", PanelCommands::refreshBabyGourd);
        s.on("receiveBabyGourd", PanelCommands::receiveBabyGourd);
        s.on("babyGourdCleanCd", PanelCommands::babyGourdCleanCd);
        s.on("partnersList", PanelCommands::partnersList);
        s.on("back", PanelCommands::back);
        s.on("canTaskList", PanelCommands::canTaskList);
        s.on("vipInfo", PanelCommands::vipInfo);
        s.on("horoscopeList", PanelCommands::horoscopeList);
        s.on("horoscope", PanelCommands::horoscope);
        s.on("senceTheWorld", PanelCommands::senceTheWorld);
        s.on("senceCopy", PanelCommands::senceCopy);
        s.on("senceHeroCopy", PanelCommands::senceHeroCopy);
    }

    // ---- baby gourd

    /**
     * babyGourdInfo(roleId): int days logged in in a row (1: the stand-in's roles are a day old), int free speed-ups
     * left, int shakes taken today, int shakes a day, long cooldown left (s), int gold a speed-up costs (0 while free
     * ones are left).
     */
    static void babyGourdInfo(Call c) {
        World.Role r = c.role(0);
        c.i(1).i(r.gourdFree).i(r.gourdShakes).i(GOURD_SHAKES).l(cooldown(r)).i(r.gourdFree > 0 ? 0 : GOURD_SPEEDUP_GOLD);
    }

    static long cooldown(World.Role r) {
        return Math.max(0, (r.gourdReady - System.currentTimeMillis() + 999) / 1000);
    }

    /**
     * shakeBabyGourd(roleId): rolls a quality (the shake waiting to be taken stays as it is). int 0, string what it
     * gives, int quality, int coins, int gold a new roll costs; 1 refused (none left today, or cooling down).
     */
    static void shakeBabyGourd(Call c) {
        World.Role r = c.role(0);
        if (r.gourdQuality < 0 && r.gourdShakes >= GOURD_SHAKES) {
            c.i(1).text("今日次数已用完");
        } else if (r.gourdQuality < 0 && cooldown(r) > 0) {
            c.i(1).text("葫芦还在冷却");
        } else {
            if (r.gourdQuality < 0) rollGourd(r);
            c.i(0).s("铜币").i(r.gourdQuality).i(r.gourdCoins).i(GOURD_REFRESH_GOLD);
        }
    }

    static void rollGourd(World.Role r) {
        r.gourdQuality = random.nextInt(GOURD_COINS.length);
        r.gourdCoins = GOURD_COINS[r.gourdQuality];
    }

    /** refreshBabyGourd(roleId): a new roll of the waiting shake for gold. int 0, int quality, int coins; 1 refused. */
    static void refreshBabyGourd(Call c) {
        World.Role r = c.role(0);
        if (r.gourdQuality < 0) {
            c.i(1).text("请先摇葫芦");
        } else if (r.gold < GOURD_REFRESH_GOLD) {
            c.i(1).text("金币不足");
        } else {
            r.gold -= GOURD_REFRESH_GOLD;
            rollGourd(r);
            c.i(0).i(r.gourdQuality).i(r.gourdCoins);
        }
    }

    /** receiveBabyGourd(roleId): takes the waiting shake's coins; the cooldown starts. int 0; 1 nothing to take. */
    static void receiveBabyGourd(Call c) {
        World.Role r = c.role(0);
        if (r.gourdQuality < 0) {
            c.i(1).text("没有可领取的奖励");
            return;
        }
        r.coins += r.gourdCoins;
        r.gourdShakes++;
        r.gourdReady = System.currentTimeMillis() + GOURD_COOLDOWN;
        c.i(0).text("获得" + r.gourdCoins + "铜币");
        r.gourdQuality = -1;
    }

    /** babyGourdCleanCd(roleId): ends the cooldown, free while free speed-ups are left, else for gold. No payload. */
    static void babyGourdCleanCd(Call c) {
        World.Role r = c.role(0);
        if (cooldown(r) == 0) {
            c.text("葫芦无需加速");
        } else if (r.gourdFree > 0) {
            r.gourdFree--;
            r.gourdReady = 0;
        } else if (r.gold < GOURD_SPEEDUP_GOLD) {
            c.text("金币不足");
        } else {
            r.gold -= GOURD_SPEEDUP_GOLD;
            r.gourdReady = 0;
        }
    }

    // ---- partners

    /**
     * partnersList(roleId): int n; n x {int card id, int level, int profession, int lineup position (0 waiting, -1
     * dismissed), int force, int stunt, int spell, int life} for the role's partners and those it dismissed; int the
     * most partners a role may have.
     */
    static void partnersList(Call c) {
        World.Role r = c.role(0);
        List<World.Card> partners = new ArrayList<>();
        for (World.Card card : r.cards) if (!card.hero) partners.add(card);
        c.i(partners.size() + r.dismissed.size());
        for (World.Card card : partners) partner(c, card, card.position);
        for (World.Card card : r.dismissed) partner(c, card, -1);
        c.i(PARTNER_LIMIT);
    }

    static void partner(Call c, World.Card card, int stance) {
        c.i(card.id).i(card.level).i(card.profession).i(stance).i(CityCommands.stat(c, card, "forceStr"))
                .i(CityCommands.stat(c, card, "stunt")).i(CityCommands.stat(c, card, "spell"))
                .i(CityCommands.stat(c, card, "life"));
    }

    /** back(roleId, cardId): a dismissed partner comes back, waiting. No payload. */
    static void back(Call c) {
        World.Role r = c.role(0);
        for (World.Card card : r.dismissed)
            if (card.id == c.intArg(1)) {
                r.dismissed.remove(card);
                card.position = 0;
                r.cards.add(card);
                c.text(c.tables.get("professional", card.profession).s("name") + "归队了");
                return;
            }
        c.text("没有这个伙伴");
    }

    // ---- tasks

    /**
     * canTaskList(roleId): the role's tasks and the side tasks of its level it hasn't taken or done (these to be
     * fetched from their giver), as ChapterList (see CityCommands.tasks).
     */
    static void canTaskList(Call c) {
        World.Role r = c.role(0);
        List<Tables.Rec> offered = new ArrayList<>();
        for (Tables.Rec t : c.tables.all("task"))
            if (t.i("type") == SIDE_TASK && !r.tasks.containsKey(t.key()) && !r.doneTasks.contains(t.key())
                    && t.i("minLevel") <= r.level && r.level <= t.i("maxLevel"))
                offered.add(t);
        c.i(r.tasks.size() + offered.size());
        for (World.TaskState t : r.tasks.values()) {
            Tables.Rec task = c.tables.get("task", t.taskId);
            int route = !t.accepted ? CityCommands.TO_GIVER : task.i("copyId") > 0 ? CityCommands.TO_COPY : CityCommands.TO_FIGHT;
            int[] monsters = task.a("monsterIds"), counts = task.a("counts");
            int[] items = task.a("itemIds"), itemCounts = task.a("itemCounts");
            c.i(t.taskId).i(task.i("type")).i(route).i(monsters.length + items.length);
            for (int k = 0; k < monsters.length; k++) c.i(0).i(monsters[k]).i(t.kills[k]).i(counts[k]);
            for (int k = 0; k < items.length; k++) c.i(1).i(items[k]).i(t.items[k]).i(itemCounts[k]);
        }
        for (Tables.Rec task : offered) c.i(task.key()).i(task.i("type")).i(CityCommands.TO_GIVER).i(0);
    }

    // ---- VIP

    /** vipInfo(roleId): int VIP level, int gold recharged, int gold per yuan. */
    static void vipInfo(Call c) {
        World.Role r = c.role(0);
        c.i(CityCommands.vipLevel(c, r)).i(r.recharged).i(GOLD_PER_YUAN);
    }

    // ---- horoscope

    /** The horoscope rows (uifunccond STARS, valueB 0-11) the role's level has opened, by row. */
    static List<Tables.Rec> openStars(Call c, World.Role r) {
        List<Tables.Rec> open = new ArrayList<>();
        for (Tables.Rec u : c.tables.all("uifunccond"))
            if (u.i("valueA") == STARS && u.i("valueC") <= r.level) open.add(u);
        open.sort((a, b) -> a.i("valueB") - b.i("valueB"));
        return open;
    }

    /**
     * horoscopeList(roleId): int free upgrades a day, int upgrades used today, int n; n x {int row, string name, int 1,
     * {string attribute, int value, string level name, int gold the next paid upgrade costs, int level, int top
     * level}} for the rows the role's level has opened.
     */
    static void horoscopeList(Call c) {
        World.Role r = c.role(0);
        List<Tables.Rec> open = openStars(c, r);
        c.i(STARS_FREE).i(r.starsUsed).i(open.size());
        for (Tables.Rec u : open) {
            int row = u.i("valueB"), level = r.stars[row];
            c.i(row).s(u.s("desc")).i(1).s(STAR_ATTRS[row % STAR_ATTRS.length]).i(level * STARS_STEP)
                    .s(level + "级").i(STARS_GOLD).i(level).i(STARS_TOP);
        }
    }

    /**
     * horoscope(roleId, row, 0): raises an opened row a level, free while free upgrades are left today, else for gold.
     * int 0 and the row's new value; int 1 and 0 refused (not open, at the top, or gold short).
     */
    static void horoscope(Call c) {
        World.Role r = c.role(0);
        int row = c.intArg(1);
        boolean open = false;
        for (Tables.Rec u : openStars(c, r)) open |= u.i("valueB") == row;
        if (!open) {
            c.i(1).i(0).text("星座尚未开启");
        } else if (r.stars[row] >= STARS_TOP) {
            c.i(1).i(0).text("已达最高等级");
        } else if (r.starsUsed >= STARS_FREE && r.gold < STARS_GOLD) {
            c.i(1).i(0).text("金币不足");
        } else {
            if (r.starsUsed < STARS_FREE) r.starsUsed++;
            else r.gold -= STARS_GOLD;
            r.stars[row]++;
            c.i(0).i(r.stars[row] * STARS_STEP).text(STAR_ATTRS[row % STAR_ATTRS.length] + "+" + STARS_STEP);
        }
    }

    // ---- world map and copy maps

    /** senceTheWorld(roleId): int n; n x {int city id, int x, int y, int icon} (the worldmap table). */
    static void senceTheWorld(Call c) {
        c.role(0);
        List<Tables.Rec> cities = c.tables.all("worldmap");
        c.i(cities.size());
        for (Tables.Rec w : cities) c.i(w.key()).i(w.i("x")).i(w.i("y")).i(w.i("icon"));
    }

    /** senceCopy(roleId, index): enters the copy at that place in the role's city's copy list; see copyMap. */
    static void senceCopy(Call c) {
        copyMap(c, c.role(0), c.intArg(1));
    }

    /** senceHeroCopy(roleId, room, index): the same, for an elite task's copy. */
    static void senceHeroCopy(Call c) {
        copyMap(c, c.role(0), c.intArg(2));
    }

    /**
     * Entering costs COPY_STAMINA. The copy map (BattleScene.fromStream): int copy id, int background
     * (/img/sence/copy/<n>), int n; n x {int monster group, int x, int y, int width it walks}: the copy's groups in a
     * row to the walker's right and above it, nearest first, each walking to within reach of the walker.
     */
    static void copyMap(Call c, World.Role r, int index) {
        int[] copies = c.tables.get("city", r.cityId).a("copies");
        if (index < 0 || index >= copies.length) throw new Call.Refusal(400, "no copy " + index);
        if (r.stamina < COPY_STAMINA) throw new Call.Refusal(400, "stamina short");
        r.stamina -= COPY_STAMINA;
        Tables.Rec copy = c.tables.get("copy", copies[index]);
        r.copyId = copy.key();
        r.patrols.clear();
        int[] groups = copy.a("groups");
        c.i(copy.key()).i(copy.i("rank")).i(groups.length);
        for (int k = 0; k < groups.length; k++) {
            r.patrols.add(groups[k]);
            int x = WALKER_X + PATROL_FIRST + PATROL_STEP * k;
            c.i(groups[k]).i(x).i(WALKER_Y - 100).i(2 * (x - WALKER_X - PATROL_REACH));
        }
    }
}
