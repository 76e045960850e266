/*
 * Plays a whole login session against two accounts, one without a role and one with. It covers the
 * client's length checks, the server's refusal of a wrong password, the show-password and
 * save-password toggles, the saved fields refilled when coming back from the role page, and a
 * login that enters the game. Each notice is read through Phone.notice and closed with a tap at
 * (430, 315) before the next attempt. The logIn helper taps the name field, the password field and
 * the login button in that order.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;

import com.net.GameSession;
import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J02: log in from the login page. Short fields are refused on the client, a wrong password by the server (through
 * GameManager.sendRequest, GameHttpClient, CommandDispatcher and GameSession); "show password" shows it, "save password"
 * keeps name and password; an account without a role gets the role page, one with a role enters the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * A hidden password field has this input type, and show password must change it to something
     * else.
     */
    private static final int HIDDEN = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;

    @Test
    public void logIn() throws Exception {
        Phone phone = new Phone();
        World.Account fresh = phone.server.world.newAccount("player01", "secret1", "");
        World.Account hero = phone.server.world.newAccount("player02", "secret2", "");
        World.Role role = phone.server.world.newRole(hero, 1, "英雄", 1, phone.server.tables);
        phone.until(phone::onLoginPage, 120000);
        EditText name = phone.activity.findViewById(R.id.uername);
        EditText password = phone.activity.findViewById(R.id.password);

        // Each notice is closed by its OK where "save password" lies beneath: the tap is the notice's only.
        logIn(phone, "abc", "secret1");
        assertEquals("用户名不能小于6位。", phone.notice());
        phone.tap(430, 315);
        logIn(phone, "player01", "abc");
        assertEquals("密码不能小于6位。", phone.notice());
        phone.tap(430, 315);
        logIn(phone, "player01", "secret9");
        // The server's refusal arrives as login result type 1, together with the wrong-password
        // notice.
        assertEquals(1, GameSession.getInstance().getLoginResult().type);
        assertEquals("用户名或密码错误。", phone.notice());
        phone.tap(430, 315);
        assertNull(phone.notice());

        assertEquals(HIDDEN, password.getInputType());
        phone.tap(240, 315); // show password
        assertNotEquals(HIDDEN, password.getInputType());
        phone.tap(430, 315); // save password
        logIn(phone, "player01", "secret1");
        // userId is set by the successful login, so it matching the first account shows the server
        // accepted those credentials.
        assertEquals(fresh.id, GameMIDlet.userId);
        EditText roleName = phone.activity.findViewById(R.id.roleName);
        phone.until(() -> roleName.isShown() && roleName.length() > 0, 5000); // the role page with a name
        SharedPreferences prefs = phone.activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Save password stores its flag and the password as typed in the userInfo preferences.
        assertTrue(prefs.getBoolean("saveinfo", false));
        assertEquals("secret1", prefs.getString("password", null));

        // The fields emptied as at a start; the login page fills them with what was saved.
        name.setText("");
        password.setText("");
        // Back from the role page, the login page refills the emptied fields from the preferences.
        phone.tap(160, 415); // the role page's back
        phone.pause(300);
        assertEquals("player01", name.getText().toString());
        assertEquals("secret1", password.getText().toString());

        logIn(phone, "player02", "secret2");
        // State 4 is the in-game state, after which roleId names the role the client entered.
        phone.until(() -> GameManager.getInstance().state == 4, 20000);
        assertEquals(role.id, GameMIDlet.roleId);
        phone.server.stop();
    }

    /**
     * Taps each field before typing, because Phone.type picks the focused input when several are
     * shown.
     */
    private static void logIn(Phone phone, String name, String password) {
        phone.tap(480, 180);
        phone.type(name);
        phone.tap(480, 252);
        phone.type(password);
        phone.tap(340, 392);
    }
}
