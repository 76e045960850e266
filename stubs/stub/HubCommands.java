// Stands in for the game server's commands behind the city hub (MenuEventHandler): the card draw (buySell/buy of
// kind 2, which BagCommands.buy hands here), the world's copies and their battles (npc/quests, sence/senceCopyList,
// battle/battle, npc/submitTask), training (strengthen), meditation (taoist), sublimation (watchingChess), praying
// (godOfWealth) and refining gold (clickGold). Going into a copy (sence/senceCopy) is PanelCommands.senceCopy's,
// shared with the copy maps.
// Shared with other forms: PartnerForm's invite sends the same buy of kind 2; GoldPanel sends the same clickGold
// commands; the copy map's patrols (BattleLoader) send the same battle/battle. Extend these methods for those
// rather than registering the names again.
package stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class HubCommands {
    /** buySell/buy: the shop and kind of a card draw */
    static final String CARD_SHOP = "91636942";
    static final int CARD_KIND = 2;
    /** a draw's price in gold by the asked card's star (professional.type): star 1, 2, 3 */
    static final int[] DRAW_PRICE = { 0, 10, 100, 200 };
    /** daily uses: prays, gold refinings, sublimations */
    static final int PRAYS = 10, REFINES = 8, SUBLIMATIONS = 10;
    /** experience one sublimation gives the card */
    static final int SUBLIMATION_EXP = 100;
    /** coins a refining can give, by quality (SessionState.qualityNames: 普通 优良 极品 卓越) */
    static final int[] REFINE_COINS = { 500, 1000, 2000, 5000 };
    /** monster card images: /img/card/<MONSTER_IMAGE + monster id>.png */
    static final int MONSTER_IMAGE = 900;
    static final Random random = new Random();

    private HubCommands() {
    }

    static void register(GameServer s) {
        s.on("quests", HubCommands::quests);
        s.on("senceCopyList", HubCommands::senceCopyList);
        s.on("battle", HubCommands::battle);
        s.on("submitTask", HubCommands::submitTask);
        s.on("strengthenAttr", HubCommands::strengthenAttr);
        s.on("strengthen", HubCommands::strengthen);
        s.on("taoistList", HubCommands::taoistList);
        s.on("taoist", HubCommands::taoist);
        s.on("watchingChessInfo", HubCommands::watchingChessInfo);
        s.on("watchingChess", HubCommands::watchingChess);
        s.on("receiveWatchingChess", HubCommands::receiveWatchingChess);
        s.on("godOfWealthInfo", HubCommands::godOfWealthInfo);
        s.on("godOfWealth", HubCommands::godOfWealth);
        s.on("clickGoldInfo", HubCommands::clickGoldInfo);
        s.on("clickGold", HubCommands::clickGold);
        s.on("receiveClickGold", HubCommands::receiveClickGold);
    }

    // ---- card draw

    /**
     * buy(roleId, 91636942, 2, profession): a card draw (LuckyBuyForm draws the profession among those of a star) or
     * a partner invited at the inn (PartnerForm): the role gets a card of that profession for its star's price in
     * gold. OptionalValue: int 0, int the profession; int 1 refused (gold short, no such card).
     */
    static void buy(Call c) {
        World.Role r = c.role(0);
        if (!CARD_SHOP.equals(c.arg(1).trim()) || c.intArg(2) != CARD_KIND)
            throw new Call.Refusal(400, "没有这种商品");
        Tables.Rec asked = c.tables.get("professional", c.intArg(3));
        int star = asked == null ? 0 : asked.i("type");
        if (star < 1 || star >= DRAW_PRICE.length) {
            c.i(1).text("没有这张卡牌");
            return;
        }
        if (r.gold < DRAW_PRICE[star]) {
            c.i(1).text("金币不足");
            return;
        }
        Tables.Rec drawn = asked;
        r.gold -= DRAW_PRICE[star];
        c.world.addCard(r, drawn.key(), false, c.tables);
        c.i(0).i(drawn.key()).text("获得卡牌：" + drawn.s("name"));
    }

    // ---- world and copies

    /** quests(roleId, taskId): the role takes up the task it has. No payload. */
    static void quests(Call c) {
        World.TaskState t = c.role(0).tasks.get(c.intArg(1));
        if (t == null) {
            c.text("没有这个任务");
            return;
        }
        t.accepted = true;
    }

    /**
     * senceCopyList(roleId, taskId, cityId): the city's copies open to the role (those cleared and the next one),
     * as InstanceForm.loadConfig reads them: int n, n copy ids; int the copy to show first; int the last copy open
     * (com.game.forms: those up to it show open and can be entered); int the last
     * cleared of them (0 none). Without a city (com.game.forms.InstanceForm), the task's stage city.
     */
    static void senceCopyList(Call c) {
        World.Role r = c.role(0);
        Tables.Rec task = c.args.length > 2 ? null : c.tables.get("task", c.intArg(1));
        Tables.Rec city = c.tables.get("city", task != null ? task.i("stageCity") : c.intArg(2));
        if (city == null) throw new Call.Refusal(400, "no city " + c.arg(2));
        List<Integer> open = new ArrayList<>();
        int next = 0, cleared = 0;
        for (int copy : city.a("copies")) {
            open.add(copy);
            if (!r.clearedCopies.contains(copy)) {
                next = copy;
                break;
            }
            cleared = copy;
        }
        c.ints(open.stream().mapToInt(Integer::intValue).toArray()).i(next != 0 ? next : cleared)
                .i(open.isEmpty() ? 0 : open.get(open.size() - 1)).i(cleared);
    }

    /**
     * battle(roleId): the role's lineup fights the first patrol of the copy it went into (senceCopy; see Fight). A
     * win pays the copy's silver (minLevel), experience and cultivation (timeLimit); beating the last patrol clears
     * the copy, which fulfils the asks of the role's taken tasks for it. Layout: fighters x2, string "true"/"false"
     * (won), rounds, and after a win RewardData: int 0, int 0 items, int 0, int 0 gifts, int 5 bonuses (silver,
     * experience, cultivation, 0, 0), bool false.
     */
    static void battle(Call c) {
        World.Role r = c.role(0);
        Tables.Rec copy = c.tables.get("copy", r.copyId);
        if (copy == null || r.patrols.isEmpty()) throw new Call.Refusal(400, "不在副本中");
        Tables.Rec group = c.tables.get("monstergroup", r.patrols.get(0));
        Fight f = new Fight(c, r, group);
        f.write(c);
        if (!f.leftWon) {
            c.text("战斗失败");
            return;
        }
        r.patrols.remove(0);
        int silver = copy.i("minLevel"), exp = copy.i("timeLimit");
        r.coins += silver;
        r.cultivation += exp;
        gainExp(r, exp);
        if (r.patrols.isEmpty()) {
            if (!r.clearedCopies.contains(r.copyId)) r.clearedCopies.add(r.copyId);
            for (World.TaskState t : r.tasks.values()) {
                Tables.Rec task = c.tables.get("task", t.taskId);
                if (t.accepted && task.i("copyId") == r.copyId) {
                    System.arraycopy(task.a("counts"), 0, t.kills, 0, t.kills.length);
                    System.arraycopy(task.a("itemCounts"), 0, t.items, 0, t.items.length);
                }
            }
            r.copyId = 0;
        }
        c.i(0).i(0).i(0).i(0).ints(new int[] { silver, exp, exp, 0, 0 }).bool(false);
    }

    /**
     * submitTask(roleId, taskId): a taken task whose asks are met is done: its copper, experience and items are
     * paid, and the next main task is given. No payload; the text tells.
     */
    static void submitTask(Call c) {
        World.Role r = c.role(0);
        World.TaskState t = r.tasks.get(c.intArg(1));
        Tables.Rec task = t == null ? null : c.tables.get("task", t.taskId);
        if (task == null || !t.accepted || !CityCommands.done(task, t)) {
            c.text("任务尚未完成");
            return;
        }
        r.tasks.remove(t.taskId);
        r.doneTasks.add(t.taskId);
        r.coins += task.i("copper");
        gainExp(r, task.i("exp"));
        int[] ids = task.a("rewardIds"), counts = task.a("rewardCounts");
        for (int k = 0; k < ids.length; k++) r.bag.add(new World.BagItem(ids[k], counts[k]));
        for (Tables.Rec next : c.tables.all("task"))
            if (next.i("type") == World.MAIN_TASK && !r.doneTasks.contains(next.key())
                    && !r.tasks.containsKey(next.key())) {
                c.world.giveTask(r, next);
                break;
            }
        c.text("任务完成：" + task.s("name"));
    }

    /** Experience for the role: each level takes level x 100. */
    static void gainExp(World.Role r, int exp) {
        r.exp += exp;
        while (r.exp >= r.level * 100) r.exp -= r.level++ * 100;
    }

    /**
     * A copy's battle: the role's lineup (left) against a monster group (right, monster k at position k+1, hp 60 +
     * 60 x level, strike 10 x level). In each round every living fighter, left side first, strikes the first
     * living enemy (cards for force + stunt + spell) until one side is down.
     */
    static final class Fight {
        /** position 1-18, name, level, type icon, star, image, strike, hp (as it goes) */
        static final class Fighter {
            int board, level, icon, star, image, strike, maxHp, hp;
            String name;
        }

        final List<Fighter> left = new ArrayList<>(), right = new ArrayList<>();
        /** per round, its actions: {actor, target, damage, target hp after, actor hp} */
        final List<List<int[]>> rounds = new ArrayList<>();
        final boolean leftWon;

        Fight(Call c, World.Role r, Tables.Rec group) {
            for (World.Card card : ShortcutCommands.lineup(r.cards)) {
                Tables.Rec p = c.tables.get("professional", card.profession);
                left.add(fighter(card.position, card.hero ? r.name : p.s("name"), card.level, p.i("ptype"), p.i("type"),
                        p.i("status"), CityCommands.stat(c, card, "forceStr") + CityCommands.stat(c, card, "stunt")
                                + CityCommands.stat(c, card, "spell"), CityCommands.stat(c, card, "life")));
            }
            int[] monsters = group.a("items"), levels = group.a("levels");
            for (int k = 0; k < monsters.length && k < 9; k++)
                right.add(fighter(9 + k + 1, c.tables.get("monster", monsters[k]).s("name"), levels[k], -1, 1,
                        MONSTER_IMAGE + monsters[k], 10 * levels[k], 60 + 60 * levels[k]));
            while (first(left) != null && first(right) != null) {
                List<int[]> actions = new ArrayList<>();
                List<Fighter> order = new ArrayList<>(left);
                order.addAll(right);
                for (Fighter f : order) {
                    Fighter target = first(left.contains(f) ? right : left);
                    if (f.hp <= 0 || target == null) continue;
                    target.hp = Math.max(0, target.hp - f.strike);
                    actions.add(new int[] { f.board, target.board, f.strike, target.hp, f.hp });
                }
                rounds.add(actions);
            }
            leftWon = first(left) != null;
        }

        static Fighter fighter(int board, String name, int level, int icon, int star, int image, int strike, int hp) {
            Fighter f = new Fighter();
            f.board = board;
            f.name = name;
            f.level = level;
            f.icon = icon;
            f.star = star;
            f.image = image;
            f.strike = Math.max(1, strike);
            f.maxHp = f.hp = hp;
            return f;
        }

        static Fighter first(List<Fighter> side) {
            for (Fighter f : side) if (f.hp > 0) return f;
            return null;
        }

        /**
         * BattleManager.read: fighters x2 (int n; n x {int position 1-9, string name, int level, int type icon,
         * int star, int hp, int card image, int -1}), string won, rounds (int n; n x {int k; k x MapData: byte
         * actor, byte -46 (run up and strike), int 0, int 0, int 0, int actor hp, byte[] target, int[] damage,
         * bool[] no crit, int[] 0 (hit), int[] none, int[] 0 rage, int[] target hp after, 18 empty int[] (no
         * buffs), int -1 (no skill), int 0}).
         */
        void write(Call c) {
            for (List<Fighter> side : List.of(left, right)) {
                c.i(side.size());
                for (Fighter f : side)
                    c.i(f.board > 9 ? f.board - 9 : f.board).s(f.name).i(f.level).i(f.icon).i(f.star).i(f.maxHp)
                            .i(f.image).i(-1);
            }
            c.s(String.valueOf(leftWon)).i(rounds.size());
            for (List<int[]> actions : rounds) {
                c.i(actions.size());
                for (int[] a : actions) {
                    c.raw(new byte[] { (byte) a[0], (byte) -46 }).i(0).i(0).i(0).i(a[4]);
                    c.i(1).raw(new byte[] { (byte) a[1] }).ints(new int[] { a[2] }).i(1).bool(false);
                    c.ints(new int[] { 0 }).ints(new int[0]).ints(new int[] { 0 }).ints(new int[] { a[3] });
                    c.i(18);
                    for (int k = 0; k < 18; k++) c.ints(new int[0]);
                    c.i(-1).i(0);
                }
            }
        }
    }

    // ---- training and meditation

    static World.Card card(World.Role r, int cardId) {
        for (World.Card card : r.cards) if (card.id == cardId) return card;
        throw new Call.Refusal(400, "no card " + cardId);
    }

    /**
     * strengthenAttr(roleId), NetData.TroopList: long coins; int n cards; n x {int card id, string name, int m;
     * m x {int equipment id, int slot code, int strengthen level}}.
     */
    static void strengthenAttr(Call c) {
        World.Role r = c.role(0);
        c.l(r.coins).i(r.cards.size());
        for (World.Card card : r.cards) {
            c.i(card.id).s(card.hero ? r.name : c.tables.get("professional", card.profession).s("name"))
                    .i(card.equipment.size());
            for (World.Equip e : card.equipment) c.i(e.equipId).i(e.slotCode).i(e.strengthen);
        }
    }

    /** strengthen.data's cost field of each slot code (as Strengthen.getAttribute reads them) */
    static String costField(int slotCode) {
        switch (slotCode) {
            case 21951954: return "attr0";
            case 35692342: return "attr1";
            case 46615592: return "attr2";
            case 96543165: return "attr3";
            case 54136696: return "attr4";
            default: return "attr5";
        }
    }

    /**
     * strengthen(roleId, slot code, 0 hero / 1 partner, cardId): the piece in that slot goes up a level for the
     * silver its level costs (strengthen.data). int 0 done; int 1 refused (silver short, top level, no piece).
     */
    static void strengthen(Call c) {
        World.Role r = c.role(0);
        World.Card card = card(r, c.intArg(3));
        World.Equip piece = null;
        for (World.Equip e : card.equipment) if (e.slotCode == c.intArg(1)) piece = e;
        Tables.Rec now = piece == null ? null : c.tables.get("strengthen", piece.strengthen);
        if (now == null || c.tables.get("strengthen", piece.strengthen + 1) == null) {
            c.i(1).text(piece == null ? "这个部位没有装备" : "已强化到最高等级");
            return;
        }
        int cost = now.i(costField(piece.slotCode));
        if (r.coins < cost) {
            c.i(1).text("银币不足");
            return;
        }
        r.coins -= cost;
        piece.strengthen++;
        c.i(0).text("强化成功");
    }

    /**
     * taoistList(roleId): int n cards, the hero first; n x Header {int card id (the hero's: the role id), int m,
     * int 0, int[] taoist ids, int[] their levels}; int the role's cultivation.
     */
    static void taoistList(Call c) {
        World.Role r = c.role(0);
        List<World.Card> cards = new ArrayList<>(r.cards);
        cards.sort((a, b) -> Boolean.compare(b.hero, a.hero));
        c.i(cards.size());
        for (World.Card card : cards) {
            c.i(card.hero ? r.id : card.id).i(card.taoist.size()).i(0);
            c.ints(card.taoist.keySet().stream().mapToInt(Integer::intValue).toArray());
            c.ints(card.taoist.values().stream().mapToInt(Integer::intValue).toArray());
        }
        c.i(r.cultivation);
    }

    /**
     * taoist(roleId, taoistId, 0 hero / 1 partner, cardId): the taoist goes up a level for the cultivation of the
     * next level (taoistCost). int 0 done; int 1 refused (cultivation short, top level).
     */
    static void taoist(Call c) {
        World.Role r = c.role(0);
        World.Card card = c.intArg(2) == 0 ? r.hero() : card(r, c.intArg(3));
        Integer level = card.taoist.get(c.intArg(1));
        if (level == null) throw new Call.Refusal(400, "no taoist " + c.arg(1));
        Tables.Rec cost = c.tables.get("taoistCost", level + 1);
        if (cost == null || c.tables.get("taoistCost", level + 2) == null) {
            c.i(1).text("已达最高等级");
            return;
        }
        int need = cost.i("c" + c.intArg(1));
        if (r.cultivation < need) {
            c.i(1).text("历练值不足");
            return;
        }
        r.cultivation -= need;
        card.taoist.put(c.intArg(1), level + 1);
        c.i(0);
    }

    // ---- sublimation, praying, refining gold (daily uses)

    /** A new day gives back the day's uses. */
    static World.Role today(Call c) {
        World.Role r = c.role(0);
        if (!LocalDate.now().equals(r.hubDay)) {
            r.hubDay = LocalDate.now();
            r.prays = r.refines = r.sublimations = 0;
        }
        return r;
    }

    /**
     * watchingChessInfo(roleId): int sublimations left, int 0, int the card waiting to take its experience (0
     * none), int that experience, int n partner cards; n x {int card id, string name, int level, int exp, int
     * profession, int exp for the next level}.
     */
    static void watchingChessInfo(Call c) {
        World.Role r = today(c);
        List<World.Card> partners = new ArrayList<>();
        for (World.Card card : r.cards) if (!card.hero) partners.add(card);
        c.i(SUBLIMATIONS - r.sublimations).i(0).i(r.sublimatedCard).i(r.sublimatedExp).i(partners.size());
        for (World.Card card : partners)
            c.i(card.id).s(c.tables.get("professional", card.profession).s("name")).i(card.level).i(card.exp)
                    .i(card.profession).i(card.level * 100);
    }

    /**
     * watchingChess(roleId, cardId, 0): a partner card below the role's level sublimates; its experience waits to
     * be taken. int 0, string what it gets, int the experience; int 1 refused (none left, the hero, not below the
     * role's level).
     */
    static void watchingChess(Call c) {
        World.Role r = today(c);
        World.Card card = card(r, c.intArg(1));
        String refused = r.sublimations >= SUBLIMATIONS ? "今天已不能进行历练" : card.hero ? "主角不能进行历练"
                : card.level >= r.level ? "卡牌等级不能超过主角" : null;
        if (refused != null) {
            c.i(1).text(refused);
            return;
        }
        r.sublimations++;
        r.sublimatedCard = card.id;
        r.sublimatedExp = SUBLIMATION_EXP;
        c.i(0).s("获得经验" + SUBLIMATION_EXP).i(SUBLIMATION_EXP);
    }

    /** receiveWatchingChess(roleId): the waiting experience goes to its card (level x 100 a level). int 0, 1 none. */
    static void receiveWatchingChess(Call c) {
        World.Role r = c.role(0);
        if (r.sublimatedCard == 0) {
            c.i(1);
            return;
        }
        World.Card card = card(r, r.sublimatedCard);
        card.exp += r.sublimatedExp;
        while (card.exp >= card.level * 100) card.exp -= card.level++ * 100;
        r.sublimatedCard = r.sublimatedExp = 0;
        c.i(0).text(c.tables.get("professional", card.profession).s("name") + "升到" + card.level + "级");
    }

    static int prayGold(World.Role r) {
        return 2 * (r.prays + 1);
    }

    static long prayCoins(World.Role r) {
        return 500L * r.level;
    }

    /** godOfWealthInfo(roleId): int prays left, int the next pray's gold, long its coins. */
    static void godOfWealthInfo(Call c) {
        World.Role r = today(c);
        c.i(PRAYS - r.prays).i(prayGold(r)).l(prayCoins(r));
    }

    /** godOfWealth(roleId): gold for coins. int 0, long the coins got; int 1 refused (none left, gold short). */
    static void godOfWealth(Call c) {
        World.Role r = today(c);
        if (r.prays >= PRAYS || r.gold < prayGold(r)) {
            c.i(1).text(r.prays >= PRAYS ? "今日已不能拜神" : "金币不足");
            return;
        }
        long coins = prayCoins(r);
        r.gold -= prayGold(r);
        r.coins += coins;
        r.prays++;
        c.i(0).l(coins);
    }

    /** clickGoldInfo(roleId): int refinings left. */
    static void clickGoldInfo(Call c) {
        World.Role r = today(c);
        c.i(REFINES - r.refines);
    }

    /**
     * clickGold(roleId, 0/1): a refining, whose coins wait to be taken. int 0, int quality 0-3, long coins; int 1
     * refused (none left).
     */
    static void clickGold(Call c) {
        World.Role r = today(c);
        if (r.refines >= REFINES) {
            c.i(1).text("今日已不能炼金");
            return;
        }
        r.refines++;
        int quality = random.nextInt(REFINE_COINS.length);
        r.refinedCoins = REFINE_COINS[quality];
        c.i(0).i(quality).l(r.refinedCoins);
    }

    /** receiveClickGold(roleId): the refined coins go to the role. int 0, 1 nothing waiting. */
    static void receiveClickGold(Call c) {
        World.Role r = c.role(0);
        if (r.refinedCoins < 0) {
            c.i(1);
            return;
        }
        r.coins += r.refinedCoins;
        r.refinedCoins = -1;
        c.i(0);
    }
}
