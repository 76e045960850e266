/*
 * Opens the click-gold panel from the hub, rolls twice and takes the result. It checks that each
 * roll's text shows the current pennyValue, that only the last roll is credited to the server's
 * coins, and that the remaining points text changes.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.core.engine.MenuManager;
import com.e.forms.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/** J29: click gold (GoldPanel -39, its roll -38), from the hub's link: clickGoldInfo, click, click again, take it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClickGoldTest {
    @Test
    public void clickAgainAndTake() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        MenuManager menus = MenuManager.instance;

        phone.tap(508, 26);
        assertEquals(-39, menus.getMainPanel().layer);
        // The points text is saved before the rolls so that a change can be detected afterwards.
        String before = phone.plainText(-39, 5);

        phone.tap(300, 337);
        assertEquals(-38, menus.getSubPanel().layer);
        assertTrue(phone.plainText(-38, 6).endsWith("本次获得" + SessionState.pennyValue + "个铜币"));
        phone.tap(270, 302);
        // The value is read after the second roll, because that roll replaced the first roll's
        // amount.
        long coins = SessionState.pennyValue;
        assertTrue(phone.plainText(-38, 6).endsWith("本次获得" + coins + "个铜币"));

        phone.tap(400, 302);
        // Only the kept roll is added to the starting coins.
        assertEquals(World.START_COINS + coins, role.coins);
        assertEquals(null, menus.getSubPanel());
        assertEquals("剩余仙术值:" + SessionState.xianqi, phone.plainText(-39, 5));
        assertTrue(!before.equals(phone.plainText(-39, 5)));
        phone.server.stop();
    }
}
