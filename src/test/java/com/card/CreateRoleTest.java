/*
 * Checks the role page against a server whose getName handler first refuses and then is restored.
 * It covers the failure notice, the dice, two profession tabs with different descriptions, a
 * duplicate name refused and a fresh one accepted. Another account's role named 英雄一号 is created
 * first, so the duplicate check has a name to hit. The descriptions are told apart through the
 * yellow pixels description() finds in a copy of the screen.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.Call;
import stub.Command;
import stub.World;

/**
 * J05: the role page: the profession tabs with their descriptions, the dice for a random name (user/getName; no name
 * given at first), a taken name refused, start (role/regrole) enters the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateRoleTest {
    @Test
    public void createRole() throws Exception {
        Phone phone = new Phone();
        World.Account other = phone.server.world.newAccount("player01", "secret1", "");
        phone.server.world.newRole(other, 1, "英雄一号", 1, phone.server.tables);
        // server.on returns the handler it replaces; keeping it lets the normal name handler be
        // put back once the refusal has been seen.
        Command getName = phone.server.on("getName", c -> { throw new Call.Refusal(500, "no name"); });
        phone.until(phone::onLoginPage, 120000);
        phone.tap(450, 392); // quick login: the role page, whose name the server fails to give
        assertEquals("生成名字失败。", phone.notice());
        phone.tap(400, 312);
        phone.server.on("getName", getName);
        phone.tap(478, 420); // the dice
        EditText roleName = phone.activity.findViewById(R.id.roleName);
        // The name comes from the server, so the test polls until the field is shown and holds
        // text rather than checking at once.
        phone.until(() -> roleName.isShown() && roleName.length() > 0, 5000);
        phone.pause(300);
        int[] first = description();

        // Emptying the field first makes the later length check prove that the tab switch itself
        // filled in a new name.
        roleName.setText("");
        phone.tap(500, 37); // the second profession's tab: its description, a new name
        phone.pause(300);
        assertTrue(roleName.length() > 0);
        // Both captures must be non-empty so that unequal arrays mean different text, not a blank
        // line against a drawn one.
        assertTrue(first.length > 0 && description().length > 0 && !Arrays.equals(first, description()));
        roleName.setText("");
        phone.tap(478, 420); // the dice
        assertTrue(roleName.length() > 0);

        phone.tap(390, 395);
        phone.type("英雄一号");
        phone.tap(608, 415);
        assertEquals("角色名称已存在。", phone.notice());
        phone.tap(400, 312);
        phone.tap(390, 395);
        phone.type("英雄二号");
        phone.tap(608, 415);
        phone.until(() -> GameManager.getInstance().state == 4, 20000);
        World.Role role = phone.server.world.roleByName("英雄二号");
        assertNotNull(role);
        // The second tab was the one picked, and the role the server stored has profession 2.
        assertEquals(2, role.profession);
        // Equal ids show the client entered the game as the newly created role.
        assertEquals(role.id, GameMIDlet.roleId);
        phone.server.stop();
    }

    /** The yellow pixels of the description line under the tabs (left of the role name). */
    private static int[] description() {
        Bitmap screen;
        // Takes the canvas holder's monitor before copying the screen bitmap, as Phone.shot does.
        synchronized (GameCanvas.instance.getHolder()) {
            screen = ScreenShadow.SCREEN.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Walks a 320x30 block with its top-left at (21, 337) row by row: index i is pixel x = 21
        // + i % 320, y = 337 + i / 320, so i = 325 is (26, 338). It keeps the indexes whose
        // colour, alpha masked off, is pure yellow, giving arrays two texts can be compared by.
        return IntStream.range(0, 320 * 30)
                .filter(i -> (screen.getPixel(21 + i % 320, 337 + i / 320) & 0xffffff) == 0xffff00).toArray();
    }
}
