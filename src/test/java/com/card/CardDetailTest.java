/*
 * Taps the centre card on the city board and checks that its detail panel (-20) shows the
 * profession, the level and the life counted by the server. It then checks that the close button
 * removes the panel.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.engine.MenuManager;
import com.net.GameSession;
import com.weltazo.DataTables;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/** J08: tapping a card on the city board opens its details (-20, CardDetailForm); its close button closes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardDetailTest {
    @Test
    public void cardDetails() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();
        MenuManager engine = GameManager.getInstance().engine;
        // The first card is the one in the centre slot.
        World.Card hero = role.cards.get(0);

        phone.tap(205, 270); // the centre slot: the first card
        assertEquals(-20, engine.getSubPanel().layer);
        // The profession's display name is read from DataTables, the same table the form uses.
        String name = DataTables.getInstance().getProfessional(hero.profession).getProfessionName();
        assertTrue(phone.plainText(-20, 1).contains("职业：" + name));
        assertTrue(phone.plainText(-20, 1).contains("级别：" + hero.level));
        // its life as role/roleAttr counted it (profession, level and what it wears)
        String stats = phone.plainText(-20, 4);
        // The life is taken from the session's person 0. The stats text is passed as the assertion
        // message so that a mismatch prints it.
        assertTrue(stats, stats.startsWith("生命：" + GameSession.getInstance().getPersonInfos().getPerson(0).life + "武力："));

        phone.tap(490, 372); // close
        assertNull(engine.getSubPanel());
        phone.server.stop();
    }
}
