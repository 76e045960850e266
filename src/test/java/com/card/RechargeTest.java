/*
 * Checks an unpaid recharge. A tap on the gold area opens the recharge form, and a tap on the
 * first pack places an order with billing. The client's recharge check then reports failure. Both
 * the server's gold and the client's copy of it must stay at the starting amount.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e.forms.RechargeForm;
import com.soltezo.SceneManager;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.Billing;
import stub.World;

/**
 * J23: recharge (-13 RechargeForm, from the gold area of the city board): a pack goes to the billing stand-in, which
 * answers unpaid; the recharge check (recharge/rechargeresult) finds nothing paid and no gold is added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {
    @Test
    public void recharge() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();

        phone.tap(350, 40); // the gold area
        // The form opens after a reply, so the test polls for layer -13 rather than asserting at
        // once.
        phone.until(() -> GameManager.getInstance().engine.getMainPanel().layer == -13, 5000);
        phone.tap(122, 358); // the first pack: 1 gold
        // RechargeForm.orderNo, read after the tap, names the order the client just sent, which
        // billing is asked for here.
        Billing.Order order = Billing.order(RechargeForm.orderNo);
        assertEquals("YOUR_APP_ID01", order.product);
        // The order is unpaid, which is the case this test covers.
        assertFalse(order.paid);
        // The failure text comes only after the recharge check returns, so the test waits up to 15
        // s for panel -37 to hold any text.
        phone.until(() -> phone.plainText(-37, 2) != null, 15000);
        assertTrue(phone.plainText(-37, 2).startsWith("对不起，购买失败"));
        // Nothing was credited, so both the server's gold and walker.power, the client's copy of
        // gold, stay at START_GOLD.
        assertFalse(order.credited);
        assertEquals(World.START_GOLD, role.gold);
        assertEquals(World.START_GOLD, SceneManager.getInstance().walker.power);
        phone.server.stop();
    }
}
