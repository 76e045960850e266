/*
 * Plays an arena challenge against the stub server and checks rank, tries and opponents before and
 * after the fight. It then opens the hero ranking and checks that the role's new place appears in
 * the names list.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J21: the arena (shortcut 102): the role's rank, tries and opponents (athletics/athleticsInfo); a challenge
 * (athletics/challenge) played as a battle with its result, the ranks changed on the server; the hero ranking (-46,
 * athletics/getHeroLit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaTest {
    @Test
    public void arena() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();

        phone.tap(562, 445);
        phone.skipGuide();
        // Waits up to 5 s for the arena panel (-13), because its data arrives from the server.
        phone.until(() -> GameManager.getInstance().engine.getMainPanel().layer == -13, 5000);
        assertEquals("排名：6", phone.plainText(-13, 21)); // last, under the ladder's five holders
        assertEquals("挑战次数：10/10", phone.plainText(-13, 22));
        assertTrue(phone.plainText(-13, 45).startsWith("小喽啰")); // the fifth column: rank 5

        phone.tap(674, 358); // challenge it: the battle plays, then its result
        // The battle plays out before its result panel (-37) shows text, so the wait allows up to
        // 60 s.
        phone.until(() -> phone.plainText(-37, 2) != null, 60000);
        assertEquals("挑战成功", phone.plainText(-37, 2));
        // Index 4 is rank 5, counting from 0: the winning role now holds that seat.
        World.ArenaSeat seat = phone.server.world.arena.get(4);
        assertEquals(role, seat.role);
        // The challenge used one of the role's ten tries.
        assertEquals(1, seat.triesUsed);
        phone.tap(420, 312);
        assertEquals("排名：5", phone.plainText(-13, 21));

        phone.tap(676, 74); // the hero ranking
        phone.until(() -> GameManager.getInstance().engine.getSubPanel() != null, 3000);
        // The names are joined in rank order, so the role appears fifth, between the fourth and
        // sixth holders.
        assertEquals("剑圣刀客琴师山贼王" + role.name + "小喽啰", phone.plainText(-46, 4));
        phone.server.stop();
    }
}
