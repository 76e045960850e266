/*
 * Checks the system menu from the city. It opens the same panel -3 as the start menu but shows
 * back-to-game in place of exit. The sound setting turns the music off. Going back to login first
 * asks for confirmation, and then returns to the login form with no panel left.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.engine.MenuManager;
import com.game.ui.Label;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J10: the system menu (shortcut 105, -3) in the city: sound settings (-63), then back to login (RestartTask). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemMenuTest {
    @Test
    public void systemMenu() throws Exception {
        Phone phone = new Phone();
        phone.enterCity();
        MenuManager engine = GameManager.getInstance().engine;

        // The shortcut at the screen's corner opens menu -3.
        phone.tap(757, 445); // shortcut 105
        assertEquals(-3, engine.getMainPanel().layer);
        // In the city, label 6 (back to the game) is shown and label 7 (exit) is hidden, the
        // reverse of the start menu.
        assertTrue(((Label) engine.getMainPanel().findById(6)).visible); // back to the game, not exit
        assertFalse(((Label) engine.getMainPanel().findById(7)).visible);

        phone.tap(400, 152); // sound settings: the music off, applied
        assertEquals(-63, engine.getSubPanel().layer);
        // The first tap switches the music off, and the second applies it and closes -63.
        phone.tap(474, 189);
        phone.tap(400, 282);
        assertNull(engine.getSubPanel());
        assertFalse(GameManager.getInstance().soundPlayer.isEnabled());

        // From the city, back to login first shows confirm dialog -37, which the start menu does
        // not.
        phone.tap(400, 352); // back to login, confirmed
        assertEquals(-37, engine.getSubPanel().layer);
        phone.tap(280, 312);
        // The return happens after the tap, so the test polls for the login page for up to 10 s.
        phone.until(phone::onLoginPage, 10000);
        assertNull(engine.getMainPanel());
        assertTrue(phone.activity.findViewById(R.id.uername).isShown());
        phone.server.stop();
    }
}
