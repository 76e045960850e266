// Stands in for the game server's bag, role sheet, shop, arcanum and meridian commands (the com.game.forms
// screens PersonInfoForm, PackageForm, ItemShopForm, ItemPanel, ArcanumForm and MeridiansForm send them).
package stub;

import java.util.Map;

final class BagCommands {
    /** bag slots (PackageForm: 16 a page, 2 pages), main arcanum list (12 a page, 2 pages), synthesis list (0 + 8) */
    static final int BAG_SLOTS = 32, MAIN_SLOTS = 24, VICE_SLOTS = 9;
    /** bag entry markers, by item kind (PackageForm.showItemMenu's codes) */
    static final int EQUIPMENT = CityCommands.EQUIPMENT, ITEM = 13239559, SCROLL = 43642464, PACK = 69955345;
    static final int COPPER_SHOP = 61166441;
    /** spirit draw: what it is paid with, and its price */
    static final int PAY_GOLD = 61696656, PAY_COPPER = 44543643, DRAW_COPPER = 100, DRAW_GOLD = 5;
    /** an arcanum's tiers run 1-4 (its table lists index 0-4) */
    static final int TOP_TIER = 4;
    /** uifunccond valueA of the arcanum slots (valueB = slot, valueC = level needed) */
    static final int ARCANUM_SLOT = 63944653;

    private BagCommands() {
    }

    static void register(GameServer s) {
        s.on("finishing", BagCommands::finishing);
        s.on("sell", BagCommands::sell);
        s.on("buy", BagCommands::buy);
        s.on("wearEquipment", BagCommands::wearEquipment);
        s.on("uninEquipment", BagCommands::uninEquipment);
        s.on("openPacks", BagCommands::openPacks);
        s.on("itemAttr", BagCommands::itemAttr);
        s.on("scroll", BagCommands::scroll);
        s.on("fallOut", BagCommands::fallOut);
        s.on("mainArcanumBackpList", BagCommands::mainArcanumBackpList);
        s.on("viceArcanumBackpList", BagCommands::viceArcanumBackpList);
        s.on("arcanumEquipmentList", BagCommands::arcanumEquipmentList);
        s.on("spirit", BagCommands::spirit);
        s.on("keyInto", BagCommands::keyInto);
        s.on("synthesis", BagCommands::synthesis);
        s.on("adjustment", BagCommands::adjustment);
        s.on("wearArcanumEquipment", BagCommands::wearArcanumEquipment);
        s.on("uninArcanumEquipment", BagCommands::uninArcanumEquipment);
        s.on("meridians", BagCommands::meridians);
        s.on("acupuncturePoint", BagCommands::acupuncturePoint);
    }

    // ---- the bag

    /**
     * finishing(roleId, mode): mode 0 tidies first (closes the gaps, joins stacks of the same item). The bag as
     * PackageForm.loadItems reads it: int n; n x {int itemId, int slot, int marker, int count, int strengthen; for
     * equipment: int 0, int 0}.
     */
    static void finishing(Call c) {
        World.Role r = c.role(0);
        if (c.intArg(1) == 0) {
            java.util.List<World.BagItem> kept = new java.util.ArrayList<>();
            for (World.BagItem b : r.bag) {
                if (b == null) continue;
                World.BagItem same = null;
                for (World.BagItem k : kept) if (k.itemId == b.itemId && marker(b.itemId) != EQUIPMENT) same = k;
                if (same != null) same.count += b.count;
                else kept.add(b);
            }
            r.bag.clear();
            r.bag.addAll(kept);
        }
        int n = 0;
        for (World.BagItem b : r.bag) if (b != null) n++;
        c.i(n);
        for (int slot = 0; slot < r.bag.size(); slot++) {
            World.BagItem b = r.bag.get(slot);
            if (b == null) continue;
            c.i(b.itemId).i(slot).i(marker(b.itemId)).i(b.count).i(b.strengthen);
            if (marker(b.itemId) == EQUIPMENT) c.i(0).i(0);
        }
    }

    /**
     * sell(roleId, slot, 0): the bag slot's item goes for its sale price in copper. sell(roleId, position, list[,
     * cardId]): an arcanum of the main list (1), the synthesis list (2) or worn by a card (3) goes for its tier's
     * price (for 3, argument 4 is the card's arcanum group id). int 1 sold, 0 nothing there.
     */
    static void sell(Call c) {
        World.Role r = c.role(0);
        int at = c.intArg(1), list = c.intArg(2);
        if (list != 0) {
            Map<Integer, World.Arcanum> from = list == 1 ? r.arcana : list == 2 ? r.viceArcana : group(c, r, c.intArg(3)).arcana;
            World.Arcanum a = from.remove(at);
            if (a == null) {
                c.i(0).text("没有这个秘纹");
                return;
            }
            int price = c.tables.get("arcanum", a.id).a("levels")[a.tier];
            r.coins += price;
            c.i(1).text("出售成功，获得" + price + "铜钱");
            return;
        }
        World.BagItem b = at >= 0 && at < r.bag.size() ? r.bag.get(at) : null;
        if (b == null) {
            c.i(0).text("没有这件物品");
            return;
        }
        Tables.Rec rec = record(c, b.itemId);
        int price = rec.i(marker(b.itemId) == EQUIPMENT ? "scale" : marker(b.itemId) == ITEM ? "sell"
                : marker(b.itemId) == SCROLL ? "cost" : "goldPrice");
        r.bag.set(at, null);
        r.coins += price;
        c.i(1).text("出售成功，获得" + price + "铜钱");
    }

    /**
     * buy(roleId, shop, shop's stock field, itemId): one purchase (a stack of an item) from an NPC shop, paid in the
     * shop's currency. int the bag slot it went to; -1 refused. Type 2 (card draw, partner invite) is HubCommands'.
     */
    static void buy(Call c) {
        if (c.intArg(2) == HubCommands.CARD_KIND) {
            HubCommands.buy(c);
            return;
        }
        World.Role r = c.role(0);
        Tables.Rec shop = c.tables.get("shop", c.intArg(1));
        int itemId = c.intArg(3);
        if (shop == null || java.util.Arrays.stream(shop.a("itemIds")).noneMatch(x -> x == itemId)) {
            c.i(-1).text("没有这种商品");
            return;
        }
        Tables.Rec rec = record(c, itemId);
        int kind = marker(itemId), stack = kind == ITEM ? rec.i("stack") : 1;
        boolean copper = shop.i("currency") == COPPER_SHOP;
        int price = stack * rec.i(copper ? (kind == EQUIPMENT ? "slotCount" : kind == ITEM ? "copper"
                : kind == SCROLL ? "minLevel" : "copperPrice")
                : (kind == EQUIPMENT ? "quality" : kind == ITEM ? "gold" : kind == SCROLL ? "maxLevel" : "goldPrice"));
        int slot = freeSlot(r);
        if (slot < 0) {
            c.i(-1).text("背包已满");
        } else if (copper ? r.coins < price : r.gold < price) {
            c.i(-1).text(copper ? "铜钱不足" : "金币不足");
        } else {
            if (copper) r.coins -= price;
            else r.gold -= price;
            put(r, slot, new World.BagItem(itemId, stack));
            c.i(slot).text("购买成功");
        }
    }

    /**
     * wearEquipment(roleId, bagSlot, kind, cardId): the card puts on the bag slot's equipment; what it wore in that
     * place goes to the same slot. Split: int 0, then the card's spell, stunt, life, force; int 1 refused.
     */
    static void wearEquipment(Call c) {
        World.Role r = c.role(0);
        int slot = c.intArg(1);
        World.Card card = card(c, r, 3);
        World.BagItem b = slot >= 0 && slot < r.bag.size() ? r.bag.get(slot) : null;
        if (b == null || marker(b.itemId) != EQUIPMENT) {
            c.i(1).text("这不是装备");
            return;
        }
        Tables.Rec e = c.tables.get("equipment", b.itemId);
        if (java.util.Arrays.stream(e.a("subAttrs")).noneMatch(p -> p == c.tables.get("professional", card.profession).i("ptype")) || card.level < e.i("price")) {
            c.i(1).text("不能佩戴这件装备");
            return;
        }
        r.bag.set(slot, null);
        for (World.Equip worn : card.equipment)
            if (worn.slotCode == e.i("rank")) {
                card.equipment.remove(worn);
                World.BagItem off = new World.BagItem(worn.equipId, 1);
                off.strengthen = worn.strengthen;
                r.bag.set(slot, off);
                break;
            }
        World.Equip on = new World.Equip(b.itemId, e.i("rank"));
        on.strengthen = b.strengthen;
        card.equipment.add(on);
        c.i(0).i(CityCommands.stat(c, card, "spell")).i(CityCommands.stat(c, card, "stunt"))
                .i(CityCommands.stat(c, card, "life")).i(CityCommands.stat(c, card, "forceStr"));
    }

    /**
     * uninEquipment(roleId, slotCode, kind, cardId): the card takes off what it wears in that place, into the first
     * free bag slot. Buff: int 0, int the bag slot, then the card's spell, stunt, life, force; int 1 refused.
     */
    static void uninEquipment(Call c) {
        World.Role r = c.role(0);
        World.Card card = card(c, r, 3);
        World.Equip worn = null;
        for (World.Equip e : card.equipment) if (e.slotCode == c.intArg(1)) worn = e;
        int slot = freeSlot(r);
        if (worn == null || slot < 0) {
            c.i(1).text(worn == null ? "没有佩戴装备" : "背包已满");
            return;
        }
        card.equipment.remove(worn);
        World.BagItem off = new World.BagItem(worn.equipId, 1);
        off.strengthen = worn.strengthen;
        put(r, slot, off);
        c.i(0).i(slot).i(CityCommands.stat(c, card, "spell")).i(CityCommands.stat(c, card, "stunt"))
                .i(CityCommands.stat(c, card, "life")).i(CityCommands.stat(c, card, "forceStr"));
    }

    /** openPacks(roleId, slot): the pack's contents go to the bag. int 0 opened, 1 refused. */
    static void openPacks(Call c) {
        World.Role r = c.role(0);
        int slot = c.intArg(1);
        World.BagItem b = slot >= 0 && slot < r.bag.size() ? r.bag.get(slot) : null;
        Tables.Rec pack = b == null || marker(b.itemId) != PACK ? null : c.tables.get("packs", b.itemId);
        if (pack == null || r.level < pack.i("useLevel")) {
            c.i(1).text(pack == null ? "这不是礼包" : "等级不足");
            return;
        }
        int[] ids = pack.a("rooms"), counts = pack.a("prices");
        int free = 0;
        for (int k = 0; k < BAG_SLOTS; k++) if (k >= r.bag.size() || r.bag.get(k) == null || k == slot) free++;
        if (free < ids.length) {
            c.i(1).text("背包已满");
            return;
        }
        if (--b.count <= 0) r.bag.set(slot, null);
        for (int k = 0; k < ids.length; k++) put(r, freeSlot(r), new World.BagItem(ids[k], counts[k]));
        c.i(0).text("打开了" + pack.s("name"));
    }

    /**
     * itemAttr(roleId, kind, slot): what the scroll in the bag slot makes, as ItemPanel.loadData reads it: int[]
     * {equipment it upgrades, scroll, slot, equipment it makes, 0}; int m; int m; m x int[] {item, held, needed, level
     * its copy opens at, the copy's city}; bool all there; int how many of the equipment the bag holds; int role level.
     */
    static void itemAttr(Call c) {
        World.Role r = c.role(0);
        int slot = c.intArg(2);
        World.BagItem b = slot >= 0 && slot < r.bag.size() ? r.bag.get(slot) : null;
        if (b == null || marker(b.itemId) != SCROLL) throw new Call.Refusal(400, "这不是图谱");
        Tables.Rec s = c.tables.get("scroll", b.itemId);
        r.scrollSlot = slot;
        int[] ids = s.a("ids"), counts = s.a("counts"), copies = s.a("indexes");
        c.ints(new int[] { s.a("values")[0], b.itemId, slot, s.a("values")[1], 0 }).i(ids.length).i(ids.length);
        for (int k = 0; k < ids.length; k++) {
            int city = 0;
            for (Tables.Rec ct : c.tables.all("city"))
                for (int copy : ct.a("copies")) if (copy == copies[k]) city = ct.key();
            c.ints(new int[] { ids[k], held(r, ids[k]), counts[k], 1, city });
        }
        c.bool(canSynthesize(r, s)).i(held(r, s.a("values")[0])).i(r.level);
    }

    /** scroll(roleId): the synthesis itemAttr last showed: int 0 made (it takes that equipment's slot), 1 refused. */
    static void scroll(Call c) {
        World.Role r = c.role(0);
        World.BagItem b = r.scrollSlot >= 0 && r.scrollSlot < r.bag.size() ? r.bag.get(r.scrollSlot) : null;
        Tables.Rec s = b == null || marker(b.itemId) != SCROLL ? null : c.tables.get("scroll", b.itemId);
        if (s == null || !canSynthesize(r, s)) {
            c.i(1).text("材料不足");
            return;
        }
        if (--b.count <= 0) r.bag.set(r.scrollSlot, null);
        int[] ids = s.a("ids"), counts = s.a("counts");
        for (int k = 0; k < ids.length; k++) take(r, ids[k], counts[k]);
        int slot = take(r, s.a("values")[0], 1);
        r.bag.set(slot, new World.BagItem(s.a("values")[1], 1));
        c.i(0).text("合成了" + c.tables.get("equipment", s.a("values")[1]).s("name"));
    }

    /** fallOut(roleId, cardId): the partner leaves the role's cards (partner/back calls it back). No payload. */
    static void fallOut(Call c) {
        World.Role r = c.role(0);
        World.Card card = card(c, r, 1);
        if (card.hero) throw new Call.Refusal(400, "主角不能离队");
        r.cards.remove(card);
        r.dismissed.add(card);
        c.text("伙伴已离队");
    }

    // ---- arcana

    /**
     * mainArcanumBackpList(roleId, mode): mode 0 tidies first (closes the gaps). The main list: int n; n x Troop {int
     * id, int position, int tier, int attribute, int amount, int sale price, int experience needed, int experience};
     * int a spirit draw's price in copper, in gold.
     */
    static void mainArcanumBackpList(Call c) {
        World.Role r = c.role(0);
        if (c.intArg(1) == 0) {
            java.util.List<World.Arcanum> all = new java.util.ArrayList<>(r.arcana.values());
            r.arcana.clear();
            for (int k = 0; k < all.size(); k++) r.arcana.put(k, all.get(k));
        }
        troops(c, r.arcana);
        c.i(DRAW_COPPER).i(DRAW_GOLD);
    }

    /** viceArcanumBackpList(roleId): the synthesis list, position 0 the arcanum fed: int n; n x Troop. */
    static void viceArcanumBackpList(Call c) {
        troops(c, c.role(0).viceArcana);
    }

    /**
     * arcanumEquipmentList(roleId): per card (hero first): int id (the role's for the hero, else the card's), int
     * profession, int weapon (-1 none), int level; int k; k x {int arcanum, int tier, int experience, int experience
     * needed, int slot}; int the last slot open at the role's level.
     */
    static void arcanumEquipmentList(Call c) {
        World.Role r = c.role(0);
        java.util.List<World.Card> cards = new java.util.ArrayList<>(r.cards);
        cards.sort((a, b) -> Boolean.compare(b.hero, a.hero));
        c.i(cards.size());
        for (World.Card card : cards) {
            int weapon = -1;
            for (World.Equip e : card.equipment)
                if (c.tables.get("equipment", e.equipId).i("rank") == 69626321) weapon = e.equipId;
            c.i(card.hero ? r.id : card.id).i(card.profession).i(weapon).i(card.level).i(card.arcana.size());
            for (Map.Entry<Integer, World.Arcanum> w : card.arcana.entrySet())
                c.i(w.getValue().id).i(w.getValue().tier).i(w.getValue().exp).i(expNeeded(c, w.getValue().tier)).i(w.getKey());
            c.i(lastOpenSlot(c, r));
        }
    }

    /**
     * spirit(roleId, how paid): a drawn arcanum goes to the first free place of the main list. int the position,
     * int the arcanum; int -1 the list is full, -2 too little copper or gold.
     */
    static void spirit(Call c) {
        World.Role r = c.role(0);
        boolean gold = c.intArg(1) == PAY_GOLD;
        int pos = 0;
        while (r.arcana.containsKey(pos)) pos++;
        if (pos >= MAIN_SLOTS) {
            c.i(-1).text("秘纹已满");
        } else if (gold ? r.gold < DRAW_GOLD : r.coins < DRAW_COPPER) {
            c.i(-2).text(gold ? "金币不足" : "铜钱不足");
        } else {
            if (gold) r.gold -= DRAW_GOLD;
            else r.coins -= DRAW_COPPER;
            java.util.List<Tables.Rec> all = c.tables.all("arcanum");
            World.Arcanum a = new World.Arcanum(all.get((r.arcana.size() + r.viceArcana.size()) % all.size()).key());
            r.arcana.put(pos, a);
            c.i(pos).i(a.id).text("获得秘纹：" + c.tables.get("arcanum", a.id).s("name"));
        }
    }

    /** keyInto(roleId): the main list's arcana fill the synthesis list's free places, in order. No payload. */
    static void keyInto(Call c) {
        World.Role r = c.role(0);
        for (Integer from : new java.util.ArrayList<>(r.arcana.keySet())) {
            int to = 0;
            while (r.viceArcana.containsKey(to)) to++;
            if (to >= VICE_SLOTS) break;
            r.viceArcana.put(to, r.arcana.remove(from));
        }
    }

    /**
     * synthesis(roleId): the arcanum at position 0 of the synthesis list takes in the others' experience and sale
     * price, and goes up a tier for each tier's experience. No payload.
     */
    static void synthesis(Call c) {
        World.Role r = c.role(0);
        World.Arcanum fed = r.viceArcana.get(0);
        if (fed == null || r.viceArcana.size() < 2) {
            c.text("没有可合成的秘纹");
            return;
        }
        for (Integer k : new java.util.ArrayList<>(r.viceArcana.keySet()))
            if (k != 0) {
                World.Arcanum a = r.viceArcana.remove(k);
                fed.exp += a.exp + c.tables.get("arcanum", a.id).a("levels")[a.tier];
            }
        while (fed.tier < TOP_TIER && fed.exp >= expNeeded(c, fed.tier)) fed.exp -= expNeeded(c, fed.tier++);
        c.text("合成成功");
    }

    /** adjustment(roleId, 1 | 2 | 0, from, to): swaps two places of the main list, the synthesis list, or main
     * position from with synthesis position to. No payload. */
    static void adjustment(Call c) {
        World.Role r = c.role(0);
        int op = c.intArg(1), from = c.intArg(2), to = c.intArg(3);
        Map<Integer, World.Arcanum> a = op == 2 ? r.viceArcana : r.arcana, b = op == 1 ? r.arcana : r.viceArcana;
        World.Arcanum x = a.remove(from), y = b.remove(to);
        if (x != null) b.put(to, x);
        if (y != null) a.put(from, y);
    }

    /**
     * wearArcanumEquipment(roleId, main position, slot, 0 hero | 1 partner, group id): the card wears the arcanum in
     * the slot, what was there goes to that position. int 0 done, 1 refused (the slot not open, nothing there).
     */
    static void wearArcanumEquipment(Call c) {
        World.Role r = c.role(0);
        World.Card card = group(c, r, c.intArg(4));
        int from = c.intArg(1), slot = c.intArg(2);
        if (slot > lastOpenSlot(c, r) || !r.arcana.containsKey(from)) {
            c.i(1).text("这个位置还未开启");
            return;
        }
        World.Arcanum off = card.arcana.put(slot, r.arcana.remove(from));
        if (off != null) r.arcana.put(from, off);
        c.i(0);
    }

    /** uninArcanumEquipment(roleId, slot, main position, 0 | 1, group id): the reverse. No payload. */
    static void uninArcanumEquipment(Call c) {
        World.Role r = c.role(0);
        World.Card card = group(c, r, c.intArg(4));
        int slot = c.intArg(1), to = c.intArg(2);
        World.Arcanum off = card.arcana.remove(slot);
        if (off == null) return;
        World.Arcanum there = r.arcana.put(to, off);
        if (there != null) card.arcana.put(slot, there);
    }

    // ---- meridians

    /**
     * meridians(roleId): int the meridian and int the acupoint last opened (0 none), int the meridian and int the
     * acupoint to open next (-1 all open), int how many are open.
     */
    static void meridians(Call c) {
        World.Role r = c.role(0);
        int k = r.acupoints;
        boolean more = c.tables.get("acupuncture", k + 1) != null;
        c.i(k == 0 ? 1 : (k - 1) / 8 + 1).i(k).i(more ? k / 8 + 1 : -1).i(more ? k + 1 : -1).i(k);
    }

    /**
     * acupuncturePoint(roleId, acupoint): tries to open the next acupoint, paying its cost in 灵气 (cultivation)
     * whether it opens or not; its chance decides. int 0 opened, 1 refused (not the next one, too little 灵气), 2
     * failed.
     */
    static void acupuncturePoint(Call c) {
        World.Role r = c.role(0);
        Tables.Rec p = c.tables.get("acupuncture", c.intArg(1));
        if (p == null || p.key() != r.acupoints + 1) {
            c.i(1).text("只能打通下一个穴位");
        } else if (r.cultivation < p.i("level")) {
            c.i(1).text("灵气不足");
        } else {
            r.cultivation -= p.i("level");
            // a fixed sequence stands in for chance: each try draws the next of 0, 37, 74, 11, ... (mod 100)
            boolean opened = r.acupointTries++ * 37 % 100 < p.i("index");
            if (opened) r.acupoints++;
            c.i(opened ? 0 : 2).text(opened ? p.s("name") + "已打通" : "打通失败");
        }
    }

    // ---- helpers

    /** A card's stat bonus from its equipment (CityCommands.stat adds it): life 兵力 a6, force 武力 a0, spell a1, stunt a2. */
    static int gear(Call c, World.Card card, String field) {
        String a = field.equals("life") ? "a6" : field.equals("forceStr") ? "a0" : field.equals("spell") ? "a1" : "a2";
        int sum = 0;
        for (World.Equip e : card.equipment) {
            Tables.Rec rec = c.tables.get("equipment", e.equipId);
            sum += rec.i(a) + rec.i(a + "l") * e.strengthen;
        }
        return sum;
    }

    static int marker(int itemId) {
        return itemId < 2000 ? EQUIPMENT : itemId < 3000 ? ITEM : itemId < 4000 ? SCROLL : PACK;
    }

    static Tables.Rec record(Call c, int itemId) {
        int kind = marker(itemId);
        return c.tables.get(kind == EQUIPMENT ? "equipment" : kind == ITEM ? "item" : kind == SCROLL ? "scroll" : "packs", itemId);
    }

    /** The first empty bag slot, -1 if the bag is full. */
    static int freeSlot(World.Role r) {
        for (int k = 0; k < BAG_SLOTS; k++) if (k >= r.bag.size() || r.bag.get(k) == null) return k;
        return -1;
    }

    static void put(World.Role r, int slot, World.BagItem b) {
        while (r.bag.size() <= slot) r.bag.add(null);
        r.bag.set(slot, b);
    }

    /** How many of an item the bag holds (equipment in the bag, not worn). */
    static int held(World.Role r, int itemId) {
        int n = 0;
        for (World.BagItem b : r.bag) if (b != null && b.itemId == itemId) n += b.count;
        return n;
    }

    /** Takes n of an item from the bag; returns the last slot taken from. */
    static int take(World.Role r, int itemId, int n) {
        int slot = -1;
        for (int k = 0; k < r.bag.size() && n > 0; k++) {
            World.BagItem b = r.bag.get(k);
            if (b == null || b.itemId != itemId) continue;
            int used = Math.min(n, b.count);
            b.count -= used;
            n -= used;
            slot = k;
            if (b.count == 0) r.bag.set(k, null);
        }
        return slot;
    }

    static boolean canSynthesize(World.Role r, Tables.Rec s) {
        int[] ids = s.a("ids"), counts = s.a("counts");
        for (int k = 0; k < ids.length; k++) if (held(r, ids[k]) < counts[k]) return false;
        return held(r, s.a("values")[0]) > 0;
    }

    /** The role's card whose id is argument k. */
    static World.Card card(Call c, World.Role r, int k) {
        for (World.Card card : r.cards) if (card.id == c.intArg(k)) return card;
        throw new Call.Refusal(400, "没有这张卡牌");
    }

    /** The card of an arcanum group id (arcanumEquipmentList): the role's id for the hero, else the card's. */
    static World.Card group(Call c, World.Role r, int id) {
        if (id == r.id) return r.hero();
        for (World.Card card : r.cards) if (card.id == id) return card;
        throw new Call.Refusal(400, "没有这张卡牌");
    }

    static void troops(Call c, Map<Integer, World.Arcanum> list) {
        c.i(list.size());
        for (Map.Entry<Integer, World.Arcanum> e : list.entrySet()) {
            World.Arcanum a = e.getValue();
            Tables.Rec rec = c.tables.get("arcanum", a.id);
            int type = 0;
            while (rec.a("t" + type)[0] == -1) type++;
            c.i(a.id).i(e.getKey()).i(a.tier).i(type).i(rec.a("t" + type)[a.tier]).i(rec.a("levels")[a.tier])
                    .i(expNeeded(c, a.tier)).i(a.exp);
        }
    }

    /** Experience an arcanum of the tier needs for the next one (arcanumexp). */
    static int expNeeded(Call c, int tier) {
        Tables.Rec e = c.tables.get("arcanumexp", tier);
        return e == null ? 0 : e.i("second");
    }

    static int lastOpenSlot(Call c, World.Role r) {
        int last = -1;
        for (Tables.Rec u : c.tables.all("uifunccond"))
            if (u.i("valueA") == ARCANUM_SLOT && u.i("valueC") <= r.level) last = Math.max(last, u.i("valueB"));
        return last;
    }
}
