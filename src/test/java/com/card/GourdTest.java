/*
 * Walks the gourd panel opened from the hub: it shakes, pays gold to roll again, takes the coins
 * and uses the free speed-up. After each tap it checks the server's role fields and the client's
 * SessionState cooldown. The coins the roll panel shows are compared with role.gourdCoins, the
 * server's current roll.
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

/**
 * J28: the baby gourd (GourdPanel -60, its roll -59), from the hub's link: babyGourdInfo, shake, roll again for gold,
 * take the coins (the cooldown starts), a free speed-up ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GourdTest {
    @Test
    public void shakeRollTakeAndSpeedUp() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        MenuManager menus = MenuManager.instance;

        phone.tap(425, 26);
        assertEquals(-60, menus.getMainPanel().layer);
        assertEquals("0/5", phone.plainText(-60, 5));

        phone.tap(300, 357);
        assertEquals(-59, menus.getSubPanel().layer);
        // The shown amount must end with the server's gourdCoins, so panel and server agree on
        // this roll.
        assertTrue(phone.plainText(-59, 6).endsWith("本次获得" + role.gourdCoins + "铜币"));
        phone.tap(270, 302);
        // Rolling again costs 2 gold, taken on the server.
        assertEquals(World.START_GOLD - 2, role.gold);
        assertTrue(phone.plainText(-59, 6).endsWith("本次获得" + role.gourdCoins + "铜币"));

        // The amount is read before taking, because taking adds exactly this much to role.coins.
        int coins = role.gourdCoins;
        phone.tap(400, 302);
        assertEquals(World.START_COINS + coins, role.coins);
        // Taking the coins closes the roll panel, so getSubPanel returns null, and the counter
        // moves from 0/5 to 1/5.
        assertEquals(null, menus.getSubPanel());
        assertEquals("1/5", phone.plainText(-60, 5));
        assertTrue(SessionState.babyGourdCd > 0);

        phone.tap(526, 229);
        // The free speed-up clears the cooldown on the client and uses the role's free count on
        // the server.
        assertEquals(0, SessionState.babyGourdCd);
        assertEquals(0, role.gourdFree);
        phone.server.stop();
    }
}
