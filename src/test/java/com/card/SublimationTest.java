/*
 * Checks sublimation. The role's level is set on the server, and going home makes the client learn
 * it. In the form, the hero is chosen first and is refused. The partner is then raised one step to
 * the player's level, using one try. A second try on the partner is refused, because its level
 * would pass the player's.
 */
package com.card;

import static org.junit.Assert.assertEquals;

import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J16: sublimation (-44, WatchingChessForm): watchingChessInfo shows the tries left; sublimating a partner card below
 * the player's level (watchingChess, receiveWatchingChess) takes a try and raises the card; the player's own card and
 * a card at the player's level are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SublimationTest {
    @Test
    public void sublimation() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        // The role is set to level 2 on the server; the client learns this only when home is
        // tapped.
        role.level = 2;
        phone.tap(430, 449); // home: the role's level 2 comes with role/roleState
        phone.tap(490, 252); // the hub's 升华
        phone.skipGuide();
        assertEquals(-44, GameManager.getInstance().engine.getMainPanel().layer);
        // No sublimations are used yet, so 10 of 10 are left.
        assertEquals("剩余次数：10/10", phone.plainText(-44, 7));
        // cards.get(1) is the partner; the hero is the card chosen when the form opens.
        World.Card partner = role.cards.get(1);

        // Refused on the phone: the try count on the server stays at 0.
        phone.tap(590, 352); // the hero is chosen: refused
        assertEquals("主角不能进行历练", phone.risingText());
        assertEquals(0, role.sublimations);

        // Choosing the partner on the board, then sublimating, raises it to 2 and uses one try,
        // which leaves 9/10.
        phone.tap(205, 160); // the partner on the board
        phone.tap(590, 352);
        assertEquals(2, partner.level);
        assertEquals(1, role.sublimations);
        assertEquals("剩余次数：9/10", phone.plainText(-44, 7));

        // The partner is now at level 2, equal to the player's, so another try is refused and its
        // level and the count stay the same.
        phone.tap(590, 352); // now at the player's level: refused
        assertEquals("卡牌等级不能超过主角!", phone.risingText());
        assertEquals(2, partner.level);
        assertEquals(1, role.sublimations);
        phone.server.stop();
    }
}
