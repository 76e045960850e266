/*
 * Checks registration against each of its rules in turn, then with valid fields. The helper fills
 * the three fields by tapping and typing, then submits. Each refusal's notice is read and then
 * closed before the next try. The last try must create the account on the server and open the role
 * page.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/** J04: register (page 1): mismatched or short fields refused on the client, a taken name by the server, else the role page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
    @Test
    public void register() throws Exception {
        Phone phone = new Phone();
        // A taken name is set up first, so that the fourth try passes every client check and is
        // refused only by the server.
        phone.server.world.newAccount("player01", "secret1", "");
        phone.until(phone::onLoginPage, 120000);
        phone.tap(230, 392); // register

        // Each bad try breaks one rule only: first the two passwords differ.
        register(phone, "player02", "secret1", "secret2");
        assertEquals("两次密码输入不一致。", phone.notice());
        // This tap closes the notice so that the form can be filled again.
        phone.tap(400, 312);
        // A 3-character password is under the 6-character minimum, while the name is long enough.
        register(phone, "player02", "abc", "abc");
        assertEquals("密码不能小于6位。", phone.notice());
        phone.tap(400, 312);
        // A 3-character name is too short, while the passwords are valid and match.
        register(phone, "abc", "secret1", "secret1");
        assertEquals("用户名不能小于6位。", phone.notice());
        phone.tap(400, 312);
        register(phone, "player01", "secret1", "secret1");
        assertEquals("用户名已存在。", phone.notice());
        phone.tap(400, 312);

        // Valid fields with a free name: the server stores the account with this password, and the
        // client takes its id.
        register(phone, "player02", "secret1", "secret1");
        World.Account account = phone.server.world.account("player02");
        assertNotNull(account);
        assertEquals("secret1", account.password);
        assertEquals(account.id, GameMIDlet.userId);
        EditText roleName = phone.activity.findViewById(R.id.roleName);
        phone.until(() -> roleName.isShown() && roleName.length() > 0, 5000); // the role page with a name
        phone.server.stop();
    }

    /**
     * Taps each field in order (name, password, repeat) and types into it, then taps the submit
     * button; typing goes to whichever field the last tap focused.
     */
    private static void register(Phone phone, String name, String password, String again) {
        phone.tap(480, 178);
        phone.type(name);
        phone.tap(480, 250);
        phone.type(password);
        phone.tap(480, 322);
        phone.type(again);
        phone.tap(290, 402);
    }
}
