/*
 * Drives the lineup grid by dragging cards between the waiting slot and grid cells. Each drop is
 * checked on the server's Card.position and on the walker's skills and buffs lists, whose sizes
 * follow the placed and the waiting cards. Cell coordinates come from cellX and cellY, and the
 * comment above them maps cells to server positions.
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
 * J19: the lineup (shortcut 101): the waiting cards and the grid from embattle/embattleAttr; dragging a card onto the
 * grid, between grid cells and off it sends embattle/embattle and the server keeps the lineup; a sixth card is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineupTest {
    /** grid cell k (0-8) and waiting slot 0 centres; position 2 = cell 3, 3 = cell 2, 4 = cell 8, 5 = cell 1, 6 = cell 5 */
    static int cellX(int k) { return 68 + 110 * (k % 3); }
    static int cellY(int k) { return 118 + 128 * (k / 3); }
    /**
     * After a card leaves the waiting slot the next waiting card takes it, so repeated drags from
     * here place different cards.
     */
    static final int WAIT_X = 434, WAIT_Y = 126;

    @Test
    public void lineup() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        // Level 10 opens five positions, one for the hero, so at most four partners fit.
        role.level = 10; // positions 1-5 open
        World.Card partner = role.cards.get(1);
        // Four more cards join the partner in waiting, making the five waiting cards the wait
        // below looks for.
        for (int i = 0; i < 4; i++) phone.server.world.addCard(role, 2, false, phone.server.tables);

        phone.tap(497, 445);
        phone.skipGuide();
        PlayerInfo walker = SceneManager.getInstance().walker;
        // Five buffs on the walker show the lineup data has reached the client before any drag is
        // made.
        phone.until(() -> GameManager.getInstance().engine.getMainPanel().layer == -43 && walker.buffs.size() == 5, 5000);
        assertEquals(role.id, walker.model.id);
        assertEquals(0, walker.skills.size());

        phone.drag(WAIT_X, WAIT_Y, cellX(3), cellY(3));
        // Cell 3 is position 2.
        assertEquals(2, partner.position);
        phone.drag(WAIT_X, WAIT_Y, cellX(4), cellY(4)); // onto the hero: nothing is sent, nothing moves
        assertEquals(1, walker.skills.size());
        phone.drag(cellX(3), cellY(3), cellX(2), cellY(2));
        // Cell 2 is position 3, so moving between grid cells changes the stored position.
        assertEquals(3, partner.position);
        phone.drag(cellX(2), cellY(2), WAIT_X, WAIT_Y);
        assertEquals(0, partner.position);
        // Back in waiting, the partner brings the waiting count back to five.
        assertEquals(5, walker.buffs.size());

        // Cells 3, 2, 8 and 1 are positions 2, 3, 4 and 5, filling every open partner place.
        for (int k : new int[] { 3, 2, 8, 1 }) phone.drag(WAIT_X, WAIT_Y, cellX(k), cellY(k));
        assertEquals(4, walker.skills.size());
        phone.drag(WAIT_X, WAIT_Y, cellX(5), cellY(5)); // a sixth card: refused on the client, nothing sent
        assertEquals(4, walker.skills.size());
        // Five placed cards: the hero and four partners.
        assertEquals(5, role.cards.stream().filter(c -> c.position > 0).count());
        assertEquals(1, walker.buffs.size());
        phone.server.stop();
    }
}
