/*
 * Drives a fresh role through one main-task copy end to end on the rendered screen. It taps into
 * the world, opens the first city, fights its first copy and waits out the battle, then steps
 * through the result and the task reward back to the world. Each step is checked on the client
 * (panel layers, texts read through plainText, the battle's fighter arrays) and on the server's
 * World.Role (stamina, cleared copies, done tasks, coins). The taps are fixed screen coordinates,
 * so they hold only for the 800x480 landscape qualifiers in the Config.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvilin.BattleManager;
import com.solromex.BattleMan;
import com.net.GameSession;
import com.zenvevan.GameManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J13: the world (-5, WorldForm) and a city's copies (-42, InstanceForm): the main task's copy fought (sence/senceCopy,
 * battle/battle) plays the battle the server fought out, then the result, the task's reward (npc/submitTask) and the
 * world again; the server remembers the copy cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyBattleTest {
    @Test
    public void fightTheTasksCopy() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        phone.tap(490, 132); // the hub's 探险
        phone.skipGuide();
        assertEquals(-5, GameManager.getInstance().engine.getMainPanel().layer);
        phone.tap(150, 140); // the first city: the main task is taken (npc/quests) and its copies shown
        assertTrue(role.tasks.get(1).accepted);
        assertEquals(-42, GameManager.getInstance().engine.getSubPanel().layer);
        phone.tap(400, 140); // the second copy, not open yet: nothing
        // plainText returns null when neither the sub nor the main panel has layer -37, so null
        // here shows the locked copy opened no detail panel.
        assertNull(phone.plainText(-37, 2));
        phone.tap(210, 140); // the first copy: its details
        assertTrue(phone.plainText(-37, 2).startsWith("山贼寨体力消耗：5"));

        phone.tap(420, 312); // 战斗
        // Battle state 1 is read straight after the tap, before any waiting, so the fight must
        // start within the tap's own pauses.
        assertEquals(1, GameManager.getInstance().battleState.getState());
        BattleManager battle = GameSession.getInstance().getBattle();
        assertEquals(1, battle.leftFighters.length);
        assertEquals(2, battle.rightFighters.length);
        // The battle plays out on the game's own timing, and the result panel (-37) appears only
        // after it, so polling for that panel for up to 90 s is how the test knows the playback
        // ended.
        phone.until(() -> phone.plainText(-37, 2) != null, 90000); // played out, then the result
        assertTrue(phone.plainText(-37, 2).startsWith("战斗胜利银币奖励：50"));
        for (BattleMan monster : battle.rightFighters) assertTrue(monster.hp <= 0);
        // The detail text showed a stamina cost of 5, which the server takes for the fight.
        assertEquals(World.START_STAMINA - 5, role.stamina);
        assertEquals(List.of(101), role.clearedCopies);

        phone.tap(420, 312); // the task's reward
        assertTrue(phone.plainText(-37, 2).startsWith("任务奖励："));
        assertEquals(List.of(1), role.doneTasks);
        assertEquals(World.START_COINS + 50 + 100, role.coins); // the copy's silver, the task's copper
        phone.tap(420, 312); // back to the world
        assertEquals(-5, GameManager.getInstance().engine.getMainPanel().layer);
        // Stops the server so nothing of this test's world is left running.
        phone.server.stop();
    }
}
