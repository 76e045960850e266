/*
 * Walks the start menu that opens from the login page. Its sound setting turns the music off, and
 * help and about show texts taken from the data tables. Cancelling the exit dialog leaves the game
 * running, and returning goes back to the login form. Finally, confirming exit finishes the
 * activity.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.core.engine.MenuManager;
import com.game.ui.Label;
import com.weltazo.DataTables;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** J06: the start menu (the login page's Back): sound settings, help and about, the exit dialog, back to login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMenuTest {
    @Test
    public void startMenu() throws Exception {
        Phone phone = new Phone();
        phone.until(phone::onLoginPage, 120000);
        MenuManager engine = GameManager.getInstance().engine;

        // Back on the login page opens the menu as main panel -3.
        phone.tap(617, 392); // the login page's Back
        assertEquals(-3, engine.getMainPanel().layer);
        // From the login page, label 7 (exit) is shown and label 6 is hidden; the city's menu
        // shows the reverse.
        assertTrue(((Label) engine.getMainPanel().findById(7)).visible); // exit, not "back to the game"
        assertFalse(((Label) engine.getMainPanel().findById(6)).visible);

        phone.tap(400, 152); // sound settings: switch the music off and apply
        assertEquals(-63, engine.getSubPanel().layer);
        // The first tap switches the music off, and the second applies it and closes -63; the
        // sound player is then disabled.
        phone.tap(474, 189);
        phone.tap(400, 282);
        assertNull(engine.getSubPanel());
        assertFalse(GameManager.getInstance().soundPlayer.isEnabled());

        phone.tap(400, 202); // help
        // Help and about share panel -29, and each must contain its text from the getCmcc() table.
        assertTrue(phone.shownText(-29, 2).contains(DataTables.getInstance().getCmcc().help));
        // This tap closes -29, so the menu is back on top for the next choice.
        phone.tap(400, 367);
        assertNull(engine.getSubPanel());
        phone.tap(400, 252); // about
        assertTrue(phone.shownText(-29, 2).contains(DataTables.getInstance().getCmcc().about));
        phone.tap(400, 367);

        phone.tap(400, 302); // exit: the dialog, cancelled
        // The exit dialog is an Android AlertDialog, so it is taken from Robolectric, not found by
        // screen taps.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The short pause gives the click's handler time to run before the checks.
        phone.pause(100);
        assertFalse(exit.isShowing());
        // Cancel only hides the dialog; the activity is not finishing.
        assertFalse(phone.activity.isFinishing());

        // Returning to login removes the main panel and shows the name field again.
        phone.tap(400, 352); // back to login
        assertNull(engine.getMainPanel());
        assertTrue(phone.activity.findViewById(R.id.uername).isShown());

        phone.tap(617, 392); // the menu again; exit confirmed ends the game
        phone.tap(400, 302);
        // The positive button confirms exit, and after the pause the activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pause(100);
        assertTrue(phone.activity.isFinishing());
        phone.server.stop();
    }
}
