/*
 * Visits three forms from the hub's links in one session. In the horoscope one tap upgrades the
 * first sign once, in the old lineup grid a drag places the partner, and in the old arena a
 * confirmed challenge starts a battle on the city scene that ends back on the city. Each section
 * is checked against the server's role, card or arena record.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.core.engine.MenuManager;
import com.soltezo.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J33, from the hub's links: the horoscope (HoroscopePage: horoscope/horoscopeList, one upgrade per tap), the old
 * lineup grid (com.game.forms.EmbattleForm: a card dragged onto the grid) and the old arena (ArenaForm: a
 * challenge, confirmed in -9, played as a battle on the city, which comes back after it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldArenaLineupHoroscopeTest {
    @Test
    public void horoscopeLineupAndArena() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();

        phone.tap(674, 70);
        assertEquals(-24, MenuManager.instance.getMainPanel().layer);
        assertTrue(phone.plainText(-24, 13).startsWith("白羊(0/3次)"));
        phone.tap(622, 114);
        // The upgrade is checked after a fixed second rather than by polling.
        phone.pause(1000);
        assertEquals(1, role.stars[0]);
        assertTrue(phone.plainText(-24, 13).startsWith("白羊(1/3次)生命:+10"));

        phone.tap(626, 38);
        phone.tap(508, 70);
        assertEquals(-19, MenuManager.instance.getMainPanel().layer);
        World.Card partner = role.cards.get(1);
        // Buffs, the waiting cards, must be present before the drag, or there is nothing to pick
        // up.
        phone.until(() -> SceneManager.getInstance().walker.buffs != null && !SceneManager.getInstance().walker.buffs.isEmpty(), 10000);
        phone.pause(1000); // the form lays its cards out
        phone.drag(60, 80, 465, 213); // the waiting card onto grid cell 3: position 2
        phone.until(() -> partner.position == 2, 10000);

        phone.tap(706, 36);
        phone.tap(425, 70);
        assertEquals(-17, MenuManager.instance.getMainPanel().layer);
        phone.tap(530, 313); // challenge the fifth, confirm
        assertEquals(-9, MenuManager.instance.getSubPanel().layer);
        phone.tap(300, 302);
        // The role's arena entry is found by identity; one challenge counts as one try used.
        assertEquals(1, phone.server.world.arena.stream().filter(s -> s.role == role).findFirst().get().triesUsed);
        // Scene state 1 is the battle on the city and 0 the city after it; the second wait gives
        // the battle up to 60 s.
        phone.until(() -> SceneManager.getInstance().getScene().getState() == 1, 5000);
        phone.until(() -> SceneManager.getInstance().getScene().getState() == 0, 60000);
        phone.server.stop();
    }
}
