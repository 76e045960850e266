/*
 * Checks buying stamina from the city board. The stamina bar opens a confirm dialog, and
 * confirming makes the server take 20 gold and add 40 stamina, which the client copies. The test
 * then cuts the server's gold to below the price. A second buy must be refused, with the server's
 * and the client's values unchanged.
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
 * J09: buying stamina from the city board: the confirm dialog (-37), then buy/buyItem: 20 gold less and 40 stamina
 * more, as the server counted it; with too little gold the server refuses and nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaminaTest {
    @Test
    public void buyStamina() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        MenuManager engine = GameManager.getInstance().engine;
        PlayerInfo walker = SceneManager.getInstance().walker;
        // The starting gold and stamina are kept, so each change is checked as a difference from
        // them.
        int gold = role.gold, stamina = role.stamina;

        phone.tap(340, 70); // the stamina bar
        assertEquals(-37, engine.getSubPanel().layer);
        phone.tap(280, 312); // confirm
        // The dialog is gone, and the server's counts changed by -20 and +40.
        assertNull(engine.getSubPanel());
        assertEquals(gold - 20, role.gold);
        assertEquals(stamina + 40, role.stamina);
        // walker.power is the client's copy of gold, and walker.stamina is its copy of stamina.
        assertEquals(role.gold, walker.power);
        assertEquals(role.stamina, walker.stamina);

        // The world is locked while the role is changed, because the server's thread reads it.
        synchronized (phone.server.world) {
            // 19 is one under the price of 20, so the server refuses the buy.
            role.gold = 19; // too little gold: refused
        }
        phone.tap(340, 70);
        phone.tap(280, 312);
        // The dialog still closes, but stamina stays at stamina + 40 on both sides.
        assertNull(engine.getSubPanel());
        assertEquals(19, role.gold);
        assertEquals(stamina + 40, role.stamina);
        assertEquals(stamina + 40, walker.stamina);
        phone.server.stop();
    }
}
