/*
 * Opens the role sheet and runs each bag action through its dialog against the stub server: taking
 * off and putting on gear, opening a pack, synthesis, selling, tidying and dismissing the partner.
 * After each action it checks the server's bag and cards, and the force shown on the sheet. Slot
 * numbers shift as items come and go, so every step depends on the ones before it.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.engine.MenuManager;
import com.soltezo.SceneManager;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J24: the role sheet and bag (-25, the hub's link 角色): taking off and putting on the hero's sword through the item
 * dialog (-11), opening a pack, a synthesis (-23), selling through the confirm dialog (-9), tidying, dismissing the
 * partner; the server's role changes as the sheet shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagTest {
    /** bag slot k's centre (4 a row) */
    static int slotX(int k) { return 448 + 90 * (k % 4); }
    /**
     * For example, k = 5 is column 1, row 1, so slotX gives 448 + 90 = 538 and slotY gives 58 + 72
     * = 130.
     */
    static int slotY(int k) { return 58 + 72 * (k / 4); }

    @Test
    public void bag() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        World.Card hero = role.hero();
        // The three items fill slots 0–2, so slot 3 is the first free slot.
        synchronized (phone.server.world) { // slots 0-2: a pack (a sword and an armour), a sword's scroll, two potions
            role.bag.add(new World.BagItem(4101, 1));
            role.bag.add(new World.BagItem(3001, 1));
            role.bag.add(new World.BagItem(2001, 2));
        }
        MenuManager engine = GameManager.getInstance().engine;
        phone.tap(425, 380);
        assertEquals(-25, engine.getMainPanel().layer);
        // The force shown before any change is the baseline for the two checks that follow.
        int force = Integer.parseInt(phone.plainText(-25, 47));

        phone.tap(68, 298); // the sword's place: 卸下
        assertEquals(-11, engine.getSubPanel().layer);
        phone.tap(400, 388);
        assertFalse(hero.equipment.stream().anyMatch(e -> e.equipId == 1));
        // The removed sword lands in slot 3, the first free slot.
        assertEquals(1, role.bag.get(3).itemId);
        // Taking the sword off lowers force by 20, and wearing it again restores the baseline.
        assertEquals(force - 20, Integer.parseInt(phone.plainText(-25, 47)));
        phone.tap(slotX(3), slotY(3)); // 装备
        phone.tap(300, 388);
        assertTrue(hero.equipment.stream().anyMatch(e -> e.equipId == 1));
        assertEquals(String.valueOf(force), phone.plainText(-25, 47));

        phone.tap(slotX(0), slotY(0)); // the pack: 打开
        phone.tap(400, 388);
        // Opening the pack puts the sword in its own slot 0 and the armour in slot 3, which the
        // worn sword has just emptied.
        assertEquals(1, role.bag.get(0).itemId);
        assertEquals(2, role.bag.get(3).itemId);
        phone.tap(slotX(1), slotY(1)); // the scroll: 合成, then the synthesis screen's 合成
        phone.tap(300, 388);
        assertEquals(-23, engine.getMainPanel().layer);
        phone.tap(616, 358);
        // A successful synthesis closes the synthesis screen.
        assertNull(engine.getMainPanel());
        assertEquals(7, role.bag.get(0).itemId); // the sword became a steel sword; scroll and potions used
        assertNull(role.bag.get(1));
        assertNull(role.bag.get(2));

        phone.tap(432, 448); // home, the sheet again; sell the armour (出售, confirm)
        phone.tap(425, 380);
        long coins = role.coins;
        phone.tap(slotX(3), slotY(3));
        phone.tap(500, 388);
        assertEquals(-9, engine.getSubPanel().layer);
        phone.tap(300, 302);
        // Selling the armour gives 75 coins, and the client's walker must show the same total.
        assertEquals(coins + 75, role.coins);
        assertEquals(role.coins, SceneManager.getInstance().walker.coins);
        phone.tap(476, 372); // tidy
        // Tidying compacts the bag down to its one remaining entry, the steel sword.
        assertEquals(1, role.bag.size());
        role.bag.add(new World.BagItem(2999, 1)); // an item the catalog lacks, shown by the next tidy: its slot does nothing
        phone.tap(476, 372);
        phone.tap(slotX(1), slotY(1));
        // With argument 1, this action opens no dialog for the item the catalog lacks.
        engine.factory.execCustomAction(0, 116, 1);
        assertNull(engine.getSubPanel());
        engine.factory.execCustomAction(0, 116, 0); // the shop bag's action on the sheet: its dialog sells from here
        phone.tap(400, 388);
        assertEquals(-9, engine.getSubPanel().layer);
        phone.tap(500, 302);

        // Dragging left turns the sheet to the partner's page.
        phone.drag(300, 120, 40, 120); // the partner's page: 离队
        phone.tap(76, 448);
        // Dismissing moves the partner from the role's cards into the dismissed list.
        assertEquals(1, role.cards.size());
        assertEquals(1, role.dismissed.size());
        phone.server.stop();
    }
}
