/*
 * Checks buying in the shop. Potions go through the quantity dialog and the confirm dialog, and a
 * scroll goes through the confirm step only. After each purchase the server's bag and coins and
 * the client's coins must agree. Then the server's coins are cut below the next price, and a
 * refused purchase must leave both sides unchanged.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.core.engine.MenuManager;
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
 * J25: the shop (-26, the hub's link 商店): a stack of potions bought through its dialog (-11) and the confirm dialog
 * (-9), a scroll bought at once (118); buySell/buy puts them in the bag and takes the copper, which the client takes
 * too; with too little copper the server refuses and nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    @Test
    public void buy() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        MenuManager engine = GameManager.getInstance().engine;
        PlayerInfo walker = SceneManager.getInstance().walker;
        // The starting coins are kept, because each price is checked as a drop from this value.
        long coins = role.coins;
        phone.tap(508, 380);
        assertEquals(-26, engine.getMainPanel().layer);
        assertEquals("杂货铺", phone.plainText(-26, 1));

        // The potions open dialog -11, and its button leads to confirm dialog -9; confirming
        // closes both.
        phone.tap(48, 94); // the potions: 买入, confirm
        assertEquals(-11, engine.getSubPanel().layer);
        phone.tap(400, 388);
        assertEquals(-9, engine.getSubPanel().layer);
        phone.tap(300, 302);
        assertNull(engine.getSubPanel());
        // The bag's first slot holds 10 of item 2001, and 500 coins are gone on the server.
        assertEquals(2001, role.bag.get(0).itemId);
        assertEquals(10, role.bag.get(0).count);
        assertEquals(coins - 500, role.coins);
        // The client takes the same coins itself, and the shop's panel shows the new value.
        assertEquals(role.coins, walker.coins);
        assertEquals(String.valueOf(role.coins), phone.plainText(-26, 58));

        // The scroll skips the quantity dialog, and after the confirm the total spent is 600, so
        // it cost 100.
        phone.tap(336, 238); // the scroll, at once
        phone.tap(300, 302);
        assertEquals(3001, role.bag.get(1).itemId);
        assertEquals(coins - 600, walker.coins);

        // The world is locked while it is changed, because the server's thread reads the role at
        // the same time.
        synchronized (phone.server.world) {
            role.coins = 100; // too little for the pills (5 x 200)
        }
        phone.tap(336, 166);
        phone.tap(300, 302);
        // With 100 coins the buy is refused: the bag still has 2 slots, and the client's coins are
        // still coins - 600.
        assertEquals(2, role.bag.size());
        assertEquals(100, role.coins);
        assertEquals(coins - 600, walker.coins);
        phone.server.stop();
    }
}
