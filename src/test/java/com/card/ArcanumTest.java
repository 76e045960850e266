/*
 * Drives the arcanum screens with taps and drags against a stub server, and after each step checks
 * the server's World.Role together with the client's lists. The steps depend on each other: the
 * four draws create the arcana that the move, the synthesis screen, the sale, the synthesis and
 * the wearing then use up. The asserted counts (4, then 3, then 1, then empty) follow from one
 * step to the next.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.core.engine.MenuManager;
import com.game.forms.ArcanumForm;
import com.solromex.PlayerInfo;
import com.soltezo.SceneManager;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J26: the arcanum (-65, the hub's link 秘纹): spirit draws for copper and gold, a move in the main list, the synthesis
 * screen (-47): all put in, one sold from there (it alone leaves), the synthesis; back into the main list, and worn by
 * the hero on the worn screen (-48).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcanumTest {
    @Test
    public void arcanum() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        MenuManager engine = GameManager.getInstance().engine;
        PlayerInfo walker = SceneManager.getInstance().walker;
        // Coins and gold are saved before any draw, so each cost is checked as a difference.
        long coins = role.coins;
        int gold = role.gold;
        phone.tap(591, 380);
        assertEquals(-65, engine.getMainPanel().layer);

        for (int i = 0; i < 3; i++) phone.tap(556, 126); // copper draws
        phone.tap(556, 206); // a gold draw
        assertEquals(4, role.arcana.size());
        // The three copper draws cost 300 coins together, and the one gold draw costs 5 gold.
        assertEquals(coins - 300, role.coins);
        assertEquals(gold - 5, role.gold);
        // The client's walker must mirror the server, with gold shown through walker.power.
        assertEquals(role.coins, walker.coins);
        assertEquals(role.gold, walker.power);
        phone.drag(68, 98, 173, 208); // place 0 to place 5
        // The dragged arcanum left place 0 for place 5, so the keys become [1, 2, 3, 5].
        assertEquals("[1, 2, 3, 5]", role.arcana.keySet().toString());
        assertEquals(4, ArcanumForm.equippedList.size());

        phone.tap(696, 332); // the synthesis screen: put all in
        assertEquals(-47, engine.getMainPanel().layer);
        phone.tap(536, 382);
        // Putting all in moves the four arcana into viceArcana.
        assertEquals(4, role.viceArcana.size());
        // The arcanum at bagList index 1 is remembered so the test can check that exactly this one
        // leaves.
        Object sold = ArcanumForm.bagList.get(1);
        phone.tap(518, 188); // the first cell: 出售
        phone.tap(400, 388);
        assertEquals(3, role.viceArcana.size());
        assertFalse(ArcanumForm.bagList.contains(sold));
        assertEquals(3, ArcanumForm.bagList.size());
        // Three become one: the fed arcanum absorbs the other two and rises to tier 2.
        phone.tap(696, 382); // synthesis: the one fed takes in the other two
        assertEquals(1, role.viceArcana.size());
        assertEquals(2, role.viceArcana.get(0).tier);

        phone.drag(628, 68, 383, 98); // into the main list's place 3
        assertTrue(role.arcana.containsKey(3));
        phone.tap(206, 446); // the main screen, then the worn screen: wear it in place 0
        phone.tap(556, 332);
        assertEquals(-48, engine.getMainPanel().layer);
        phone.drag(383, 98, 518, 148);
        assertEquals(2, role.hero().arcana.get(0).tier);
        // Wearing removes the arcanum from role.arcana, which held only the synthesised one, so
        // the map ends empty.
        assertTrue(role.arcana.isEmpty());
        phone.server.stop();
    }
}
