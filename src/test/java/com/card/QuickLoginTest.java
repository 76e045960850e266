/*
 * Checks quick login. One tap on the login page makes the server create an account tied to the
 * device id. The client then stores that account's id, name and password, and moves on to the role
 * page with a name filled in.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/** J03: quick login makes an account for the device, saves its name and password, and opens the role page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickLoginTest {
    @Test
    public void quickLogin() throws Exception {
        Phone phone = new Phone();
        phone.until(phone::onLoginPage, 120000);

        // Quick login is tapped with no name typed, so the new account can only be found by its
        // device.
        phone.tap(450, 392);

        // The first account whose device equals Phone.DEVICE_ID is taken; if the server made none,
        // the result is null and the next assert fails.
        World.Account account = phone.server.world.accounts.values().stream()
                .filter(a -> a.device.equals(Phone.DEVICE_ID)).findFirst().orElse(null);
        assertNotNull(account);
        // The client's user id must be the one the server gave, not one chosen on the phone.
        assertEquals(account.id, GameMIDlet.userId);
        // The saved name and password must be the server's, and saveinfo must be set for them to
        // be used.
        SharedPreferences prefs = phone.activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("saveinfo", false));
        assertEquals(account.name, prefs.getString("username", null));
        assertEquals(account.password, prefs.getString("password", null));
        EditText roleName = phone.activity.findViewById(R.id.roleName);
        // The role page opens asynchronously, so the test polls for up to 5 s until the name field
        // is shown and not empty.
        phone.until(() -> roleName.isShown() && roleName.length() > 0, 5000); // the role page with a name
        phone.server.stop();
    }
}
