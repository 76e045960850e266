/*
 * Checks praying end to end, from a role that has one pray left today to the point where none are
 * left. The test sets the counters on the server's role. It then drives the form by screen taps
 * and checks both the server's counts and the text the form shows. The last tap checks that a
 * refusal is decided on the phone, because the server's gold does not move.
 */
package com.card;

import static org.junit.Assert.assertEquals;

import com.zenvevan.GameManager;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J17: praying (-44, GodOfWealthForm): godOfWealthInfo shows the prays left; a pray (godOfWealth) takes its gold and
 * gives coins, counted by the server; with none left it is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrayTest {
    @Test
    public void pray() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        // With hubDay set to today and 9 prays used, the info line reads 1 of 10 left.
        role.hubDay = LocalDate.now();
        role.prays = 9; // one left today, for 20 gold
        phone.tap(695, 252); // the hub's 拜神
        // The first visit opens a guide, which has to be skipped before the form's layer can be
        // checked.
        phone.skipGuide();
        assertEquals(-44, GameManager.getInstance().engine.getMainPanel().layer);
        assertEquals("剩余次数：1/10", phone.plainText(-44, 7));

        // One pray: the server counts 10 prays, takes 20 gold and adds 500 coins, and the info
        // line is refreshed to 0/10.
        phone.tap(590, 352);
        assertEquals(10, role.prays);
        assertEquals(World.START_GOLD - 20, role.gold);
        assertEquals(World.START_COINS + 500, role.coins);
        assertEquals("剩余次数：0/10", phone.plainText(-44, 7));

        phone.tap(590, 352); // none left: refused on the phone, nothing sent
        assertEquals("今日已不能拜神", phone.risingText());
        // Gold is still START_GOLD - 20, so the refused tap never reached the server.
        assertEquals(World.START_GOLD - 20, role.gold);
        phone.server.stop();
    }
}
