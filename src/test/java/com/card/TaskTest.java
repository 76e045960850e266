/*
 * Follows tasks through the city, a copy and the world map. The main task walks the walker to its
 * giver, with a route hint drawn meanwhile. A copy is entered from the hub; its one patrol starts
 * a battle which, once over, removes the patrol and marks the copy cleared. Following the side
 * task travels to Luoyang, and a city with no table record makes following fail. A Patroller is
 * then driven alone to check that it covers its patrol width.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.render.CanvasPainter;
import com.core.engine.MenuManager;
import com.raltaria.AnimationCache;
import com.solromex.Patroller;
import com.soltezo.BattleScene;
import com.soltezo.CityScene;
import com.soltezo.SceneManager;
import com.weltazo.DataTables;
import com.zenvevan.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J31: tasks (TaskForm -21, from the hub's link; npc/canTaskList): following the main task walks to its giver;
 * the copies (com.game.forms.InstanceForm) and a copy's details (-15) enter its map (sence/senceCopy, a BattleScene),
 * where the patrol that comes up to the walker starts a battle (battle/battle); following a task in Luoyang travels
 * there over the world map (sence/senceTheWorld).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskTest {
    @Test
    public void followWalkEnterCopyFightAndTravel() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        SceneManager scenes = SceneManager.getInstance();

        phone.tap(674, 26);
        assertEquals(-21, MenuManager.instance.getMainPanel().layer);
        assertEquals("[主线]初入江湖", phone.plainText(-21, 12));
        assertEquals("[支线]洛阳寻人", phone.plainText(-21, 22));
        // The giver stands at 300,300, and walker positions are kept at 100 times that, so arrival
        // reads posY 30000.
        phone.tap(228, 332); // follow the main task: its giver, 村长, stands at 300,300 in this city
        phone.until(() -> scenes.walker.getPosY() == 30000, 5000);
        Bitmap hint = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // The overlay is drawn on its own bitmap; a non-zero centre pixel shows the route hint
        // draws there.
        scenes.overlay.draw(new CanvasPainter(new Canvas(hint))); // the route hint shown while walking
        assertTrue(hint.getPixel(400, 240) != 0);

        phone.tap(431, 445); // the hub, its copies link, the first copy, enter it
        phone.tap(591, 70);
        assertEquals(-18, MenuManager.instance.getMainPanel().layer);
        phone.tap(130, 112);
        assertEquals(-15, MenuManager.instance.getSubPanel().layer);
        // Entering the copy makes its map a BattleScene and costs 5 stamina on the server.
        phone.tap(310, 342);
        assertTrue(scenes.getScene() instanceof BattleScene);
        assertEquals(World.START_STAMINA - 5, role.stamina);
        // The copy has one patrol; the scene's state goes to 1 when it reaches the walker and back
        // to 0 when the battle ends.
        assertEquals(1, scenes.getScene().npcs.length);
        phone.until(() -> scenes.getScene().getState() == 1, 15000); // the patrol came up: the battle
        phone.until(() -> scenes.getScene().getState() == 0, 60000);
        // The beaten patrol is gone, and copy 101 is recorded as cleared on the server.
        assertEquals(0, scenes.getScene().npcs.length);
        assertTrue(role.clearedCopies.contains(101));

        phone.tap(40, 460); // back to the city
        phone.until(() -> scenes.getScene() instanceof CityScene, 15000);
        // The pause lets the city finish showing before its portal guide is skipped.
        phone.pause(1500);
        phone.skipGuide(); // back beside the city's portal: its guide
        phone.tap(431, 445);
        phone.tap(674, 26);
        phone.tap(572, 332); // follow the side task: its giver is in Luoyang
        // The side task's giver is in another city, so following it opens the world map, not a
        // walk.
        assertTrue(scenes.getWorldMap() != null);
        // The travel is done when the server's role is in city 2 and the scene is a city again;
        // state 4 means it is showing.
        phone.until(() -> scenes.getScene() instanceof CityScene && role.cityId == 2, 30000);
        phone.until(() -> GameCanvas.instance.getState() == 4, 10000); // Luoyang shows
        assertEquals(2, scenes.walker.getCityId());

        // Record 1 is removed from table 5, so following the main task again finds no route and
        // shows a notice.
        DataTables.getInstance().getTable(5).remove(1); // the main task's city has no record: no route
        phone.tap(431, 445);
        phone.tap(674, 26);
        phone.tap(228, 332);
        assertEquals("寻路数据不完整", phone.notice());

        // a patrol walks its whole width (100 px about x 400) and turns at either end
        Patroller patrol = new Patroller(AnimationCache.getInstance().getAnimation("95", 1), 400, 300, 100, 20);
        int right = 0;
        // right holds the largest x seen after each tick; over 200 ticks it must pass 440, well
        // beyond the start at 400.
        for (int tick = 0; tick < 200; tick++, right = Math.max(right, patrol.view.x)) patrol.patrol();
        assertTrue(right > 440);
        phone.server.stop();
    }
}
