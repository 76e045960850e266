/*
 * Starts a new role from the login page, then checks three background behaviours in order. First,
 * guide 0 advances one line per tap and is stored as done. Second, a server refusal is drawn as
 * rising text over the city. Third, StatusPoller refreshes the role once its full-refresh time has
 * expired.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solromex.PlayerInfo;
import com.soltezo.SceneManager;
import com.zenvevan.GameManager;
import com.zenvevan.StatusPoller;
import com.zenvevan.guide.GuideStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J11: in the city guide 0 steps on each tap on its sprite and is remembered as done, the server's text rises over the
 * board, and the role is refreshed from the server when the 5 minutes of StatusPoller are up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
    /** the colour of the rising text (GameManager.draw) */
    private static final int RISING = 0xfff0ff04;

    @Test
    public void background() throws Exception {
        Phone phone = new Phone();
        // Waits up to 120 s, because the login page only appears once startup has finished.
        phone.until(phone::onLoginPage, 120000);
        phone.tap(450, 392); // quick login, then start with a new role
        phone.pause(1500);
        phone.tap(608, 415);
        // State 4 with a scene present means the role has entered the city.
        phone.until(() -> GameManager.getInstance().state == 4 && SceneManager.getInstance().getScene() != null, 30000);
        phone.pause(1000);

        assertTrue(GameManager.isGuideActive()); // guide 0: six lines, one tap each
        // Five of the six guide lines: the guide stays active and its step state stays 0. The
        // sixth tap ends it and stores 1.
        for (int i = 0; i < 5; i++) {
            phone.tap(650, 300);
        }
        assertTrue(GameManager.isGuideActive());
        assertEquals(0, GuideStore.getInstance().getStepState(0));
        phone.tap(650, 300);
        assertFalse(GameManager.isGuideActive());
        assertEquals(1, GuideStore.getInstance().getStepState(0));

        World.Role role = phone.server.world.roles.get(GameMIDlet.roleId);
        // The world is changed under its own lock because the stub server's threads read it.
        synchronized (phone.server.world) {
            // With gold at 0 the server refuses the stamina purchase, and that refusal produces
            // the rising text.
            role.gold = 0;
        }
        phone.tap(340, 70); // buy stamina, confirmed: the server's refusal rises over the city
        phone.tap(280, 312);
        phone.until(BackgroundTest::risingTextShown, 3000);

        synchronized (phone.server.world) {
            role.gold = 321;
        }
        PlayerInfo walker = SceneManager.getInstance().walker;
        // Setting the time of the last refresh to 0 makes the poller treat the 5 minutes as
        // elapsed on its next run.
        StatusPoller.getInstance().lastFullRefresh = 0; // the 5 minutes are up
        // The client shows gold in walker.power, so 321 proves a full refresh took place.
        phone.until(() -> walker.power == 321, 5000);
        phone.server.stop();
    }

    /**
     * Scans a 400 × 260 area (x 200–599, y 0–259, 104,000 pixels) for the rising-text colour and
     * returns on the first match.
     */
    private static boolean risingTextShown() {
        for (int y = 0; y < 260; y++) {
            for (int x = 200; x < 600; x++) {
                if (ScreenShadow.SCREEN.getPixel(x, y) == RISING) {
                    return true;
                }
            }
        }
        return false;
    }
}
