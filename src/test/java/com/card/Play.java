/*
 * Runs the whole program once under Robolectric. A Phone starts it against the local server. If
 * the script property is set, the touch script in that file is replayed; if not, the test waits
 * for the login page and saves a screenshot of it.
 */
package com.card;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the program against the stand-in server and plays the touch script that -Dscript names; with none it
 * waits for the login page and saves it as the shot "login". Run: mvn -q test -Dtest=Play [-Dscript=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        Phone phone = new Phone();
        String script = System.getProperty("script");
        // A property given with no value counts as none, so -Dscript= alone still takes the
        // screenshot path.
        if (script == null || script.isEmpty()) {
            phone.until(phone::onLoginPage, 120000);
            // The one-second pause lets the page finish drawing before the shot is taken.
            phone.pause(1000);
            phone.shot("login");
        } else {
            phone.play(new File(script));
        }
        // The server is stopped on both paths, once the script or the shot has finished.
        phone.server.stop();
    }
}
