/*
 * Walks from the city through the VIP pages on layer -2 to the recharge list on layer -12. A fresh
 * role shows level 0 there, and the list's first two price labels read 30 and 300. Tapping the
 * third pack records an order of 30 under the activity's `exOrderNo`. Because that order stays
 * unpaid, the role's gold and recharge total must still hold their start values once the result
 * shows.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.core.engine.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.Billing;
import stub.World;

/**
 * J32: VIP (VipForm, from the hub's link): the level pages (-2), the recharge list (-12: recharge/updateVip,
 * vipInfo); paying goes to the billing stand-in, which answers unpaid: no gold, no VIP level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipTest {
    @Test
    public void levelsRechargeListAndUnpaidPay() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();

        phone.tap(757, 26);
        assertEquals(-2, MenuManager.instance.getMainPanel().layer);
        assertEquals("当前为VIP 0级", phone.plainText(-2, 9));
        assertEquals("普通玩家", phone.plainText(-2, 7));

        phone.tap(264, 382);
        assertEquals(-12, MenuManager.instance.getMainPanel().layer);
        assertEquals("30", phone.plainText(-12, 16));
        assertEquals("300", phone.plainText(-12, 17));

        phone.tap(596, 158); // the third pack: 30 yuan
        Billing.Order order = Billing.order(phone.activity.exOrderNo);
        assertEquals(30, order.amount);
        assertFalse(order.paid);
        // Item 2 of layer -37 is the options dialog's text box, as MenuEngineTest checks. This
        // waits up to 15 seconds for that dialog to appear before reading the role.
        phone.until(() -> phone.plainText(-37, 2) != null, 15000);
        assertEquals(World.START_GOLD, role.gold);
        assertEquals(0, role.recharged);
        phone.server.stop();
    }
}
