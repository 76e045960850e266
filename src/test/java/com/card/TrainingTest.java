/*
 * Drives the training screen through the simulated phone and checks both the server's role and the
 * client's copy. It enters the city, taps the hub's training button, skips the guide and checks
 * that layer -41 is on top. A tap on the boots' row must raise them to level 1 and take 100 coins
 * off `role.coins` and off the walker's coins alike. With coins set to 150 against a cost of 200,
 * a second tap must leave both the level and the coins unchanged and show the shortage text.
 */
package com.card;

import static org.junit.Assert.assertEquals;

import com.soltezo.SceneManager;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J14: training (-41, TrainingForm): strengthen/strengthenAttr lists the chosen card's equipment; training a piece
 * (strengthen/strengthen) costs the silver its level costs and raises the level the server keeps; silver short is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingTest {
    @Test
    public void training() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        phone.tap(490, 192); // the hub's 训练: the hero's six pieces, four a page
        phone.skipGuide();
        assertEquals(-41, GameManager.getInstance().engine.getMainPanel().layer);
        World.Equip boots = role.hero().equipment.get(2); // the first row: the boots' slot

        phone.tap(740, 165);
        assertEquals(1, boots.strengthen);
        assertEquals(World.START_COINS - 100, role.coins);
        assertEquals(World.START_COINS - 100, SceneManager.getInstance().walker.coins);

        role.coins = 150; // the next level costs 200
        phone.tap(740, 165);
        assertEquals(1, boots.strengthen);
        assertEquals(150, role.coins);
        assertEquals("银币不足", phone.risingText());
        phone.server.stop();
    }
}
