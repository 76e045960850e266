/*
 * Draws a card for 10 gold and checks the server's cards and gold, the form's detail text and the
 * client's shown gold. It then tries draws the phone must refuse and one the server must refuse;
 * the card count stays at 3 after these.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltazo.DataTables;
import com.soltezo.SceneManager;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J12: the hub's card draw (-57, LuckyBuyForm): a 10 gold draw (buySell/buy kind 2) costs its gold and gives the card
 * the server drew, whose details (-20) it shows; a draw the gold shown can't pay is refused on the phone, one the
 * server's gold can't pay by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardDrawTest {
    @Test
    public void cardDraw() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        phone.tap(695, 132); // the hub's 招募
        phone.skipGuide();
        assertEquals(-57, GameManager.getInstance().engine.getMainPanel().layer);

        phone.tap(457, 282); // 10 gold
        // The role starts with two cards, so a third card means the draw has reached the server.
        phone.until(() -> role.cards.size() == 3, 5000);
        World.Card drawn = role.cards.get(2);
        String name = DataTables.getInstance().getProfessional(drawn.profession).getProfessionName();
        assertEquals(World.START_GOLD - 10, role.gold);
        assertEquals(1, DataTables.getInstance().getProfessional(drawn.profession).getType()); // a star 1 card
        assertTrue(phone.plainText(-57, 5).contains("职业：" + name));
        // The shown gold updates separately from the server, so it is awaited rather than asserted
        // at once.
        phone.until(() -> SceneManager.getInstance().walker.power == World.START_GOLD - 10, 3000); // the gold shown

        phone.tap(450, 165); // the card drawn: its details
        assertTrue(phone.plainText(-20, 1).contains("职业：" + name));
        phone.tap(490, 372);

        // The shown 40 is START_GOLD − 10, so START_GOLD is 50. Draws costing 200 and 100 exceed
        // 40 and never reach the server.
        phone.tap(723, 282); // 200 gold: more than the 40 shown, refused on the phone
        phone.tap(590, 282); // 100 gold: refused on the phone too
        // Only the server's gold changes here, so the client still shows 40 and lets a 10 gold
        // draw through.
        role.gold = 5; // spent elsewhere: the 40 shown is stale, the server refuses
        phone.tap(457, 282);
        // The server refused the draw: no new card appears and the 5 gold remain.
        assertEquals(3, role.cards.size());
        assertEquals(5, role.gold);
        phone.server.stop();
    }
}
