/*
 * Raises a taoist twice from the meditation panel: the first raise fits the role's 25 cultivation
 * and the second does not. After each tap the server's role, the walker's count and the panel's
 * text 12 are checked to agree.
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
 * J15: meditation (-41, TaoistForm): taoist/taoistList lists the chosen card's taoists and the cultivation; raising one
 * (taoist/taoist) takes the cultivation its next level costs and raises the level the server keeps; cultivation short
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeditationTest {
    @Test
    public void meditation() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        // 25 pays for level 1 at 10 but leaves 25 - 10 = 15, short of level 2's 20.
        role.cultivation = 25; // won in copies
        phone.tap(695, 192); // the hub's 冥想
        phone.skipGuide();
        assertEquals(-41, GameManager.getInstance().engine.getMainPanel().layer);
        assertEquals("       历练值：25", phone.plainText(-41, 12));

        phone.tap(740, 165); // the first taoist, level 1 for 10
        assertEquals(1, (int) role.hero().taoist.get(1));
        assertEquals(15, role.cultivation);
        // On the client the walker's count holds the cultivation the server reported.
        assertEquals(15, SceneManager.getInstance().walker.count);
        assertEquals("       历练值：15", phone.plainText(-41, 12));

        phone.tap(740, 165); // level 2 costs 20
        assertEquals(1, (int) role.hero().taoist.get(1));
        assertEquals(15, role.cultivation);
        // The refusal shows as rising text, read from GameManager's pendingText.
        assertEquals("历练值不足", phone.risingText());
        phone.server.stop();
    }
}
