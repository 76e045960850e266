/*
 * Checks refining gold, from one refining left today to none. The test sets the role's counter on
 * the server and drives the form by taps. A refining must raise the server's coins by exactly the
 * amount the client shows. The last tap is refused on the phone, and the server's count does not
 * move.
 */
package com.card;

import static org.junit.Assert.assertEquals;

import com.e.forms.SessionState;
import com.zenvevan.GameManager;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J18: refining gold (-44, GoldRefineForm): clickGoldInfo shows the refinings left; a refining (clickGold,
 * receiveClickGold) gives the coins the server rolled, counted by the server; with none left it is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefineGoldTest {
    @Test
    public void refineGold() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        role.hubDay = LocalDate.now();
        // 7 of 8 refinings used today, so the info line reads 1/8.
        role.refines = 7; // one left today
        phone.tap(490, 312); // the hub's 炼金
        phone.skipGuide();
        assertEquals(-44, GameManager.getInstance().engine.getMainPanel().layer);
        assertEquals("剩余次数：1/8", phone.plainText(-44, 7));

        phone.tap(590, 352);
        assertEquals(8, role.refines);
        // The server rolls the amount; SessionState.pennyValue holds what the client received, so
        // the two must agree.
        assertEquals(World.START_COINS + SessionState.pennyValue, role.coins);
        assertEquals("剩余次数：0/8", phone.plainText(-44, 7));

        // The repeat tap hits the same button; the count stays at 8, showing that nothing reached
        // the server.
        phone.tap(590, 352); // none left: refused on the phone, nothing sent
        assertEquals("今日已不能炼金", phone.risingText());
        assertEquals(8, role.refines);
        phone.server.stop();
    }
}
