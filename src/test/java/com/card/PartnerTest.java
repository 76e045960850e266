/*
 * Checks the inn's invite labels against the server's role: offers show as open, already invited,
 * or needing reputation. Inviting the first offer adds a card and takes gold, and a partner moved
 * on the server from cards to dismissed shows as open again and comes back when invited. Labels
 * are read straight from the main panel through invite().
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.core.engine.MenuManager;
import com.game.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J30: partners at the inn (PartnerForm, from the hub's link): partner/partnersList, invite one (buySell/buy type 2),
 * call back one dismissed (partner/back). A new role has the hero (战神) and 魔音; the inn offers both, then two more
 * that need reputation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnerTest {
    static Label invite(int cell) {
        // Offer cell k's label has id 15 + 10 × k, so cell 2's is 35.
        return (Label) MenuManager.instance.getMainPanel().findById(15 + 10 * cell);
    }

    @Test
    public void inviteAndCallBack() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        World.Card moyin = role.cards.get(1);
        assertEquals(2, moyin.profession);

        phone.tap(591, 26);
        assertEquals(-16, MenuManager.instance.getMainPanel().layer);
        assertEquals("邀请", invite(0).text);
        assertEquals("已邀请", invite(1).text);
        // An invited partner's label is disabled as well as relabelled.
        assertFalse(invite(1).enabled);
        assertEquals("声望不足", invite(2).text);

        phone.tap(150, 336);
        assertEquals(3, role.cards.size());
        assertEquals(1, role.cards.get(2).profession);
        // The invite costs 10 gold and adds a third card with profession 1.
        assertEquals(World.START_GOLD - 10, role.gold);
        assertEquals("已邀请", invite(0).text);

        // The role sheet is changed directly on the server, then the inn is left and reopened so
        // the list is read again.
        role.cards.remove(moyin); // dismissed from the role sheet (partner/fallOut)
        role.dismissed.add(moyin);
        phone.tap(706, 38);
        phone.tap(591, 26);
        assertEquals("邀请", invite(1).text);
        assertTrue(invite(1).enabled);
        phone.tap(396, 336);
        assertTrue(role.cards.contains(moyin));
        // Calling back moves the card from dismissed back to the role's cards.
        assertTrue(role.dismissed.isEmpty());
        phone.server.stop();
    }
}
