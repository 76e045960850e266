/*
 * Enters the city and compares everything the board shows with the server's role: name, level,
 * coins, gold, stamina, and the cards in their slots. It also checks the hub panel and two pixels
 * of the drawing. Finally it places the walker near a wide map's right edge and checks where it
 * ends up.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.render.BitmapImage;
import com.solromex.CardView;
import com.solromex.PlayerInfo;
import com.soltezo.CityScene;
import com.soltezo.MapScene;
import com.soltezo.SceneManager;
import com.soltezo.SceneState;
import com.zenvevan.GameManager;

import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J07: entering the game shows the city board: the role's cards in their slots, name, level, coins, gold and stamina as
 * the server has them, the stamina bar, the shortcut bar, and the hub (-8) open beside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest {
    @Test
    public void enterTheCity() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();

        assertTrue(SceneManager.getInstance().getScene() instanceof CityScene);
        PlayerInfo walker = SceneManager.getInstance().walker;
        assertEquals(role.name, walker.name);
        assertEquals(role.level, walker.level);
        assertEquals(role.coins, walker.coins);
        assertEquals(role.gold, walker.power);
        assertEquals(role.stamina, walker.stamina);
        // There is one card view per server card, in the same order.
        assertEquals(role.cards.size(), SceneState.cardList.size());
        CardView centre = (CardView) SceneState.cardList.get(0);
        assertEquals(role.cards.get(0).profession, centre.professionId);
        assertEquals(role.cards.get(0).level, centre.level);

        assertEquals(-8, GameManager.getInstance().engine.getMainPanel().layer); // the hub, MenuEventHandler
        // the stamina frame reaches its right cap (x 287), past the part the fill covers at 100/200
        assertEquals(0xff303030, ScreenShadow.SCREEN.getPixel(280, 70));
        // the partner card's "Lv 1" is drawn at its painter's text size, 20: it reaches past x 216
        assertTrue(IntStream.range(0, 560).anyMatch(i -> ScreenShadow.SCREEN.getPixel(216 + i % 20, 196 + i / 20) == 0xffffffff));

        // a start within 400 px of a 1100-wide map's right edge: the walker stands where its route ends
        MapScene scene = SceneManager.getInstance().getScene();
        // The scene is changed under the SceneManager lock, which is the lock its drawing and
        // updates share.
        synchronized (SceneManager.getInstance()) {
            scene.backgroundImage = BitmapImage.create(1100, 480);
            // x 900 on a map 1100 wide is 200 px from the right edge, inside the 400 px band this
            // case covers.
            scene.setStartPosition(900, 300);
        }
        // The walker's screen position, its map position minus the map offset, must equal the
        // route's target.
        assertEquals(scene.targetX, walker.getPosX() - scene.mapOffsetX);
        phone.server.stop();
    }
}
