/*
 * Checks that `GameManager.showOptionsDialog` builds its dialog on the engine's sub panel at layer
 * -37, with a scrolling text box at id 2 and the cancel label at id 3. A tap at that label's
 * centre must reach the callback, and `closeContainer(1)` must then leave no sub panel. The test
 * waits for the login page first, so the engine and its menus are loaded before the call.
 */
package com.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.card.Phone;
import com.card.ScreenShadow;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The menu engine: a menu.bin entry read and linked by MenuData, and a tap routed to the form bound to its tag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuEngineTest {
    @Test
    public void dialogEntryIsLinkedAndItsButtonsReachTheCallback() {
        Phone phone = new Phone();
        phone.until(phone::onLoginPage, 120000);
        List<Integer> chosen = new ArrayList<>();
        GameManager.showOptionsDialog(chosen::add, "提示", "是否确认", 1, "确定", "取消");

        MenuManager engine = GameManager.getInstance().engine;
        assertEquals(-37, engine.getSubPanel().layer);
        assertTrue(engine.getSubPanel().findById(2) instanceof ScrollTextBox);
        Label cancel = (Label) engine.getSubPanel().findById(3);
        assertEquals("取消", cancel.text);

        phone.tap(cancel.left + cancel.width / 2, cancel.top + cancel.height / 2);
        // Tapping cancel hands the callback the single value 69, not a button index, and only
        // once.
        assertEquals(List.of(69), chosen);

        engine.closeContainer(1);
        assertNull(engine.getSubPanel());
        phone.server.stop();
    }
}
