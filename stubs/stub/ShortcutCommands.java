// Stands in for the game server's commands behind the city's shortcut bar: the lineup and merging of
// cards (embattle), the arena with its ladder, challenges fought as battles and the hero ranking
// (athletics), and the world chat (chat).
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShortcutCommands {
    /** cards in the lineup besides the hero */
    static final int MAX_PARTNERS = 4;
    /** uifunccond valueA of the lineup positions (valueB = position, valueC = level needed) */
    static final int LINEUP_UNLOCK = 45431665;
    static final int ARENA_TRIES = 10;
    /** chat messages sent at most per poll */
    static final int CHAT_BATCH = 30;
    /** embattle/merge replies (EmbattleForm.embattleMode): 2 placed/merged, 1 taken off, 0 refused */
    static final int PLACED = 2, REMOVED = 1, REFUSED = 0;
    /**
     * The stand-in fighters that hold the arena ladder until roles beat them, best first: name,
     * level, then the professions of their cards (positions 1, 2, ...).
     */
    static final Object[][] ARENA_HOLDERS = {
        { "剑圣", 10, 1, 1, 2 },
        { "刀客", 6, 1, 2 },
        { "琴师", 3, 2, 2 },
        { "山贼王", 2, 1 },
        { "小喽啰", 1, 2 },
    };

    private ShortcutCommands() {
    }

    static void register(GameServer s) {
        s.on("embattleAttr", ShortcutCommands::embattleAttr);
        s.on("embattle", ShortcutCommands::embattle);
        s.on("merge", ShortcutCommands::merge);
        s.on("athleticsInfo", ShortcutCommands::athleticsInfo);
        s.on("challenge", ShortcutCommands::challenge);
        s.on("getHeroLit", ShortcutCommands::getHeroLit);
        s.on("sendMsg", ShortcutCommands::sendMsg);
        s.on("recvMsg", ShortcutCommands::recvMsg);
    }

    // ---- lineup (embattle)

    /**
     * embattleAttr(roleId): int n, n waiting cards; int m, m lineup cards besides the hero; the
     * hero's card; int lineup positions open at the role's level. A card (NetData.PlayerItem): int
     * id (the hero's is the role id), int position, string name, int level, int exp, int
     * profession, int skill, int life, int exp for next level.
     */
    static void embattleAttr(Call c) {
        World.Role r = c.role(0);
        List<World.Card> waiting = new ArrayList<>(), lineup = new ArrayList<>();
        for (World.Card card : r.cards)
            if (!card.hero) (card.position == 0 ? waiting : lineup).add(card);
        c.i(waiting.size());
        for (World.Card card : waiting) item(c, r, card);
        c.i(lineup.size());
        for (World.Card card : lineup) item(c, r, card);
        item(c, r, r.hero());
        c.i(openPositions(c, r));
    }

    static void item(Call c, World.Role r, World.Card card) {
        Tables.Rec p = c.tables.get("professional", card.profession);
        c.i(card.hero ? r.id : card.id).i(card.position).s(card.hero ? r.name : p.s("name")).i(card.level)
                .i(card.exp).i(card.profession).i(p.i("skillsId")).i(CityCommands.stat(c, card, "life"))
                .i(card.level * 100);
    }

    /** How many lineup positions the role's level opens (uifunccond LINEUP_UNLOCK records). */
    static int openPositions(Call c, World.Role r) {
        int n = 0;
        for (Tables.Rec u : c.tables.all("uifunccond"))
            if (u.i("valueA") == LINEUP_UNLOCK && u.i("valueC") <= r.level) n++;
        return n;
    }

    static boolean open(Call c, World.Role r, int position) {
        for (Tables.Rec u : c.tables.all("uifunccond"))
            if (u.i("valueA") == LINEUP_UNLOCK && u.i("valueB") == position) return u.i("valueC") <= r.level;
        return false;
    }

    /** The role's card with this id (the role id names the hero), or null. */
    static World.Card card(World.Role r, int id) {
        for (World.Card card : r.cards)
            if (card.hero ? id == r.id : id == card.id) return card;
        return null;
    }

    /**
     * embattle(roleId, position, group, cardId): position 1-9 puts the card there (a card already
     * there changes places with it, or goes back to waiting); position 0 takes the card off (the
     * hero, group 0, can't leave). At most the hero and 4 more; a position opens at the level
     * uifunccond names. int mode: 2 placed, 1 taken off, 0 refused (the text says why).
     */
    static void embattle(Call c) {
        World.Role r = c.role(0);
        int position = c.intArg(1);
        World.Card card = c.intArg(2) == 0 ? r.hero() : card(r, c.intArg(3));
        if (position == 0) {
            if (card == null || card.hero) {
                c.i(REFUSED).text("主角不能下阵");
            } else {
                card.position = 0;
                c.i(REMOVED);
            }
            return;
        }
        if (card == null || position < 1 || position > 9) throw new Call.Refusal(400, "no such card or position");
        if (!open(c, r, position)) {
            c.i(REFUSED).text("站位未开启");
            return;
        }
        World.Card there = null;
        int partners = 0;
        for (World.Card other : r.cards) {
            if (other != card && other.position == position) there = other;
            if (!other.hero && other.position > 0) partners++;
        }
        if (card.position == 0 && there == null && partners >= MAX_PARTNERS) {
            c.i(REFUSED).text("上阵卡牌不能超过" + (MAX_PARTNERS + 1) + "个");
        } else if (card.position == 0 && there != null && there.hero) {
            c.i(REFUSED).text("主角不能下阵");
        } else {
            if (there != null) there.position = card.position;
            card.position = position;
            c.i(PLACED);
        }
    }

    /**
     * merge(roleId, sourceId, group, targetId): the waiting source card is used up and the target
     * card in the lineup gains its experience (100 per level of the source plus its own), rising a
     * level per 100 x level. int mode: 2 merged, 0 refused.
     */
    static void merge(Call c) {
        World.Role r = c.role(0);
        World.Card source = card(r, c.intArg(1));
        World.Card target = c.intArg(2) == 0 ? r.hero() : card(r, c.intArg(3));
        if (source == null || target == null || source == target || source.hero || source.position != 0
                || target.position == 0) {
            c.i(REFUSED).text("只能把待命的卡牌合成到阵上的卡牌");
            return;
        }
        r.cards.remove(source);
        target.exp += source.level * 100 + source.exp;
        while (target.exp >= target.level * 100) {
            target.exp -= target.level * 100;
            target.level++;
        }
        c.i(PLACED).text("合成成功，" + (target.hero ? r.name : c.tables.get("professional", target.profession).s("name"))
                + "升到" + target.level + "级");
    }

    // ---- arena (athletics)

    /** The role's seat on the ladder; a role new to the arena takes the last place. */
    static World.ArenaSeat seat(Call c, World.Role r) {
        List<World.ArenaSeat> ladder = ladder(c);
        for (World.ArenaSeat s : ladder) if (s.role == r) return s;
        World.ArenaSeat s = new World.ArenaSeat(r.id, r, r.name, r.level, r.cards);
        ladder.add(s);
        return s;
    }

    /** The ladder, first filled with the stand-in holders (seat ids 1, 2, ...). */
    static List<World.ArenaSeat> ladder(Call c) {
        List<World.ArenaSeat> ladder = c.world.arena;
        if (ladder.isEmpty())
            for (Object[] h : ARENA_HOLDERS) {
                List<World.Card> cards = new ArrayList<>();
                for (int k = 2; k < h.length; k++) {
                    World.Card card = new World.Card(0, (Integer) h[k], false);
                    card.level = (Integer) h[1];
                    card.position = k - 1;
                    cards.add(card);
                }
                ladder.add(new World.ArenaSeat(ladder.size() + 1, null, (String) h[0], (Integer) h[1], cards));
            }
        return ladder;
    }

    static int rank(Call c, World.ArenaSeat s) {
        return ladder(c).indexOf(s) + 1;
    }

    /** Record{int seatId, string name, int level, int rank} */
    static void record(Call c, World.ArenaSeat s) {
        c.i(s.id).s(s.name).i(s.role != null ? s.role.level : s.level).i(rank(c, s));
    }

    /**
     * athleticsInfo(roleId), as NetData.Hero: int rank, long coins, int gold, int tries, int tries
     * used, int level, long exp, long cooldown (0), int 0, int seats, int 0; then the opponents
     * (ItemList): int n, n records — the 5 seats nearest above the role (below, when too few).
     */
    static void athleticsInfo(Call c) {
        World.Role r = c.role(0);
        World.ArenaSeat me = seat(c, r);
        List<World.ArenaSeat> ladder = ladder(c);
        int at = ladder.indexOf(me);
        List<World.ArenaSeat> shown = new ArrayList<>();
        for (int k = at - 1; k >= 0 && shown.size() < 5; k--) shown.add(ladder.get(k));
        for (int k = at + 1; k < ladder.size() && shown.size() < 5; k++) shown.add(ladder.get(k));
        shown.sort(Comparator.comparingInt(ladder::indexOf));
        c.i(at + 1).l(r.coins).i(r.gold).i(ARENA_TRIES).i(me.triesUsed).i(r.level).l(r.exp).l(0).i(0)
                .i(ladder.size()).i(0).i(shown.size());
        for (World.ArenaSeat s : shown) record(c, s);
    }

    /**
     * challenge(roleId, seatId): a battle of the two lineups; a win over a better seat swaps the
     * ranks. int 0 (1 refused: no tries left, unknown seat or oneself); left fighters, right
     * fighters, byte won, rounds (see Battle), int the role's rank now, int seats.
     */
    static void challenge(Call c) {
        World.Role r = c.role(0);
        World.ArenaSeat me = seat(c, r);
        List<World.ArenaSeat> ladder = ladder(c);
        World.ArenaSeat other = null;
        for (World.ArenaSeat s : ladder) if (s.id == c.intArg(1)) other = s;
        if (other == null || other == me) {
            c.i(1).text("没有这个对手");
            return;
        }
        if (me.triesUsed >= ARENA_TRIES) {
            c.i(1).text("今日挑战次数已用完");
            return;
        }
        me.triesUsed++;
        Battle b = new Battle(c, lineup(me.cards), lineup(other.cards), r.name, other.name);
        c.i(0);
        b.write(c, false);
        if (b.leftWon && ladder.indexOf(other) < ladder.indexOf(me)) {
            int mine = ladder.indexOf(me), theirs = ladder.indexOf(other);
            ladder.set(theirs, me);
            ladder.set(mine, other);
        }
        c.i(rank(c, me)).i(ladder.size());
        c.text(b.leftWon ? "你战胜了" + other.name + "，排名第" + rank(c, me) : "你败给了" + other.name);
    }

    static List<World.Card> lineup(List<World.Card> cards) {
        List<World.Card> l = new ArrayList<>();
        for (World.Card card : cards) if (card.position > 0) l.add(card);
        l.sort(Comparator.comparingInt(card -> card.position));
        return l;
    }

    /** getHeroLit(serverId, from, count): ItemList of the seats ranked from..from+count-1 (1-based). */
    static void getHeroLit(Call c) {
        List<World.ArenaSeat> ladder = ladder(c);
        List<World.ArenaSeat> shown = new ArrayList<>();
        for (int k = Math.max(c.intArg(1), 1) - 1; k < ladder.size() && shown.size() < c.intArg(2); k++) {
            World.ArenaSeat s = ladder.get(k);
            if (s.role == null || s.role.serverId == c.intArg(0)) shown.add(s);
        }
        c.i(shown.size());
        for (World.ArenaSeat s : shown) record(c, s);
    }

    /**
     * A battle of two lineups, fought out here: in each round every living card, left side first,
     * by position, strikes the first living enemy for its force + stunt + spell, until one side is
     * down. Written in the layout BattleManager.readFighters/readRounds read.
     */
    static final class Battle {
        static final class Fighter {
            final World.Card card;
            final int board;
            final String name;
            final int maxHp;
            int hp;

            Fighter(World.Card card, int board, String name, int hp) {
                this.card = card;
                this.board = board;
                this.name = name;
                this.maxHp = this.hp = hp;
            }
        }

        final List<Fighter> left = new ArrayList<>(), right = new ArrayList<>();
        /** per round, its actions: {actor board, target board, damage, target hp after} */
        final List<List<int[]>> rounds = new ArrayList<>();
        boolean leftWon;

        Battle(Call c, List<World.Card> l, List<World.Card> r, String leftHero, String rightName) {
            for (World.Card card : l) left.add(fighter(c, card, card.position, leftHero));
            for (World.Card card : r) right.add(fighter(c, card, 9 + card.position, rightName));
            while (alive(left) && alive(right)) {
                List<int[]> actions = new ArrayList<>();
                List<Fighter> order = new ArrayList<>(left);
                order.addAll(right);
                for (Fighter f : order) {
                    if (f.hp <= 0) continue;
                    Fighter target = first(left.contains(f) ? right : left);
                    if (target == null) break;
                    int damage = Math.max(1, CityCommands.stat(c, f.card, "forceStr")
                            + CityCommands.stat(c, f.card, "stunt") + CityCommands.stat(c, f.card, "spell"));
                    target.hp = Math.max(0, target.hp - damage);
                    actions.add(new int[] { f.board, target.board, damage, target.hp });
                }
                rounds.add(actions);
            }
            leftWon = alive(left);
        }

        static Fighter fighter(Call c, World.Card card, int board, String heroName) {
            String name = card.hero ? heroName : c.tables.get("professional", card.profession).s("name");
            return new Fighter(card, board, name, CityCommands.stat(c, card, "life"));
        }

        static boolean alive(List<Fighter> side) {
            return first(side) != null;
        }

        static Fighter first(List<Fighter> side) {
            for (Fighter f : side) if (f.hp > 0) return f;
            return null;
        }

        /**
         * Fighters x2 (int n; n x {int position 1-9, string name, int level, int type icon, int
         * star, int hp, int card image, int -1}); the won flag (byte, or the string "true"/"false"
         * when asString); rounds (int n; n x {int k; k x action}).
         */
        void write(Call c, boolean asString) {
            for (List<Fighter> side : List.of(left, right)) {
                c.i(side.size());
                for (Fighter f : side) {
                    Tables.Rec p = c.tables.get("professional", f.card.profession);
                    c.i(f.board > 9 ? f.board - 9 : f.board).s(f.name).i(f.card.level).i(p.i("ptype")).i(p.i("type"))
                            .i(f.maxHp).i(p.i("status")).i(-1);
                }
            }
            if (asString) c.s(String.valueOf(leftWon));
            else c.bool(leftWon);
            c.i(rounds.size());
            for (List<int[]> actions : rounds) {
                c.i(actions.size());
                for (int[] a : actions) action(c, a);
            }
        }

        /**
         * MapData: byte actor, byte -46 (run up and strike), int 0 counter damage, int 0 self
         * damage, int 0 turn order, int actor hp, byte[] targets, int[] damage, bool[] crit, int[]
         * result (0 hit), int[] 0, int[] turn order after, int[] hp after, 18 empty int[] (no
         * buffs), int -1 (no skill), int 0.
         */
        void action(Call c, int[] a) {
            Fighter actor = null;
            for (Fighter f : left) if (f.board == a[0]) actor = f;
            for (Fighter f : right) if (f.board == a[0]) actor = f;
            c.raw(new byte[] { (byte) a[0], (byte) -46 }).i(0).i(0).i(0).i(hpWhenActing(actor, a));
            c.i(1).raw(new byte[] { (byte) a[1] });
            c.ints(new int[] { a[2] }).i(1).bool(false).ints(new int[] { 0 }).ints(new int[] { 0 })
                    .ints(new int[] { 0 }).ints(new int[] { a[3] });
            c.i(18);
            for (int k = 0; k < 18; k++) c.ints(new int[0]);
            c.i(-1).i(0);
        }

        /** The actor's hp at the moment of this action (what the strikes on it so far left). */
        int hpWhenActing(Fighter actor, int[] action) {
            int hp = actor.maxHp;
            for (List<int[]> actions : rounds)
                for (int[] a : actions) {
                    if (a == action) return hp;
                    if (a[1] == actor.board) hp = a[3];
                }
            return hp;
        }
    }

    // ---- chat

    /** sendMsg(roleId, channel, URL-encoded text): int 0 sent, 1 refused (empty). */
    static void sendMsg(Call c) {
        World.Role r = c.role(0);
        String text = URLDecoder.decode(c.arg(2), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            c.i(1).text("发送消息不能为空");
            return;
        }
        c.world.chat.add(new World.ChatMessage(r.name, text));
        c.i(0);
    }

    /**
     * recvMsg(roleId, channel): the messages the role hasn't been sent yet (at most the last 30),
     * newest first: int n, n x {string sender, string text}.
     */
    static void recvMsg(Call c) {
        World.Role r = c.role(0);
        List<World.ChatMessage> chat = c.world.chat;
        int from = Math.max(r.chatSeen, chat.size() - CHAT_BATCH);
        c.i(chat.size() - from);
        for (int k = chat.size() - 1; k >= from; k--) c.s(chat.get(k).from).s(chat.get(k).text);
        r.chatSeen = chat.size();
    }
}
