/*
 * Merges the role's only partner into the hero with one drag and checks the server's count. The
 * partner is gone, the hero is at level 2 with no leftover exp, and the client's walker agrees.
 */
package com.card;

import static org.junit.Assert.assertEquals;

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
 * J20: merging (shortcut 103): a waiting card dropped on a grid card merges them (embattle/merge): the source card is
 * gone and the target raised, as the server counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MergeTest {
    @Test
    public void merge() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        World.Card hero = role.hero();

        phone.tap(627, 445);
        phone.skipGuide();
        PlayerInfo walker = SceneManager.getInstance().walker;
        // A fresh role has one waiting card, the partner, so one buff means the grid data is
        // loaded.
        phone.until(() -> GameManager.getInstance().engine.getMainPanel().layer == -43 && walker.buffs.size() == 1, 5000);

        phone.drag(434, 126, 178, 246); // the waiting partner onto the hero (grid cell 4)
        // Polls until the server holds only the hero instead of checking straight after the drag.
        phone.until(() -> role.cards.size() == 1, 3000);
        assertEquals(2, hero.level);
        assertEquals(0, hero.exp);
        assertEquals(0, walker.buffs.size());
        assertEquals(2, walker.model.level);
        phone.server.stop();
    }
}
