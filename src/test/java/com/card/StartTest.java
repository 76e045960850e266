package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltazo.DataTables;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J01: the start checks for an update, syncs the data tables and shows the login page with the server list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startReachesTheLoginPageWithTablesLoaded() throws Exception {
        Phone phone = new Phone();
        phone.until(phone::onLoginPage, 120000);

        assertTrue(new File(GameMIDlet.root + "data/professional.data").exists());
        assertNotNull(DataTables.getInstance().getProfessional(1));
        assertNotNull(DataTables.getInstance().getProfessional(2));
        assertEquals("127.0.0.1", GameMIDlet.ip);
        assertEquals(phone.server.port(), GameMIDlet.port);
        assertEquals(0, phone.activity.getFilesDir().list((dir, name) -> name.startsWith("mediaplayertmp")).length);
        assertEquals("本地服",
                phone.activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("serverName", null));
        phone.server.stop();
    }
}
