/*
 * Opens the meridians panel and tries acupoints in order. A tap on a later acupoint opens nothing,
 * the first opens for free, and the second is refused until the role holds enough cultivation,
 * after which it opens and its cost is taken. The opened count is checked on the server role and
 * on the panel's text 29.
 */
package com.card;

import static org.junit.Assert.assertEquals;

import com.core.engine.MenuManager;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J27: the meridians (-54, the hub's link 经脉): the next acupoint's detail (-53) and opening it
 * (meridians/acupuncturePoint); with too little 灵气 the server refuses; only the next acupoint can be picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeridiansTest {
    /** acupoint k's button (4 a row) */
    static int pointX(int k) { return 300 + 140 * (k % 4); }
    static int pointY(int k) { return 78 + 170 * (k / 4); }

    @Test
    public void meridians() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        MenuManager engine = GameManager.getInstance().engine;
        phone.tap(674, 380);
        assertEquals(-54, engine.getMainPanel().layer);
        assertEquals("0", phone.plainText(-54, 29));

        phone.tap(pointX(1), pointY(1)); // not the next one: nothing opens
        assertEquals(null, engine.getSubPanel());
        phone.tap(pointX(0), pointY(0));
        assertEquals("穴位名称:承浆穴", phone.plainText(-53, 2));
        phone.tap(310, 322); // 打通 (free, sure)
        assertEquals(1, role.acupoints);
        assertEquals("1", phone.plainText(-54, 29));
        phone.tap(490, 322);

        // The second acupoint costs 10, and a fresh role holds none, so opening it is refused.
        phone.tap(pointX(1), pointY(1)); // 10 灵气, none held: refused
        phone.tap(310, 322);
        assertEquals(1, role.acupoints);
        synchronized (phone.server.world) {
            // 15 covers the cost of 10, leaving the 5 checked below.
            role.cultivation = 15;
        }
        // The detail panel stays open after the refusal, so the same button tap retries without
        // reopening it.
        phone.tap(310, 322);
        assertEquals(2, role.acupoints);
        assertEquals(5, role.cultivation);
        phone.server.stop();
    }
}
