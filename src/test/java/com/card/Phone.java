/*
 * Boots the game inside Robolectric with a local GameServer and drives it as a player would. Every
 * helper turns time into idled main-looper work plus real sleeps, so the game's own threads and
 * the server move on between touches. The constructor must run first: it starts the server, puts
 * its address in card.server, builds GameMIDlet and fires surfaceCreated by hand. After that tap,
 * drag, type, back and play send input, while until, plainText, notice and risingText read state
 * through shared singletons such as GameManager and GameCanvas.instance.
 */
package com.card;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.KEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.GameServer;
import stub.World;

/** Runs the program as on a phone: the stand-in server, GameMIDlet, the screen, and a player's touches. */
public class Phone {
    /**
     * Tests read and change the world and tables through this server.
     */
    public final GameServer server;
    public final GameMIDlet activity;
    /** The phone's device id (IMEI), which quick login and registration send. */
    public static final String DEVICE_ID = "860000000000017";

    public Phone() {
        // The phone's player: every sound file plays for ten minutes. (A short one, looping as the music does, makes
        // Robolectric's player double its queued messages at each loop, until the main looper can't keep up.)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        server = GameServer.start();
        // Set before the activity is built, so the address is in place for anything read during
        // setup.
        System.setProperty("card.server", server.address());
        activity = Robolectric.buildActivity(GameMIDlet.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        SurfaceHolder holder = GameCanvas.instance.getHolder();
        // Robolectric provides no real surface, so every callback registered on ScreenShadow's
        // holder is called by hand; without this the canvas never sees surfaceCreated.
        for (SurfaceHolder.Callback callback : ((ScreenShadow.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Lets the program run for ms milliseconds, idling the main looper meanwhile. */
    public void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round advances the looper clock 20 ms and sleeps 20 ms of real time, so looper
            // and wall time move together; pause(100) runs about five rounds, and always at least
            // one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the program until the condition holds; fails after timeoutMs. */
    public void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before the deadline, so one that already holds returns without
        // pausing; later checks come about every 50 ms plus the time the condition and the pause
        // take.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the program");
            }
            pause(50);
        }
    }

    private void touch(int action, float x, float y, long downTime) {
        // Every event of a gesture carries the downTime taken at ACTION_DOWN, with the current
        // uptime as its event time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        GameCanvas.instance.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(int x, int y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        // 60 ms between down and up keeps it a tap; the 400 ms after lets the screen react before
        // the caller checks.
        pause(60);
        touch(MotionEvent.ACTION_UP, x, y, down);
        pause(400);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1, down);
        pause(150);
        for (int i = 1; i <= 10; i++) {
            // Ten move events at even tenths of the path: from (434, 126) to (178, 246) the fifth
            // is at (306, 186).
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, down);
            pause(30);
        }
        pause(300); // held at the end for a few frames: the drop lands where the last frame drew the card
        touch(MotionEvent.ACTION_UP, x2, y2, down);
        pause(400);
    }

    /** Puts text into the input field that is shown (the focused one, i.e. the last tapped, when several are). */
    public void type(String text) {
        View root = activity.getWindow().getDecorView();
        KEditText field = null;
        // Keeps the first shown, enabled KEditText unless a later one is focused, so the focused
        // field wins and otherwise the first in focus order is used.
        for (View view : root.getFocusables(View.FOCUS_FORWARD)) {
            if (view instanceof KEditText && view.getVisibility() == View.VISIBLE && view.isEnabled()
                    && (field == null || view.isFocused())) {
                field = (KEditText) view;
            }
        }
        if (field == null) {
            throw new AssertionError("no input field is shown");
        }
        field.setText(text);
        pause(100);
    }

    public void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pause(300);
    }

    public File shot(String name) throws Exception {
        // A shot with the same name overwrites the earlier file.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        Bitmap copy;
        // Copies the bitmap under the holder's monitor before compressing it, so the PNG is
        // written from the copy rather than the live screen.
        synchronized (GameCanvas.instance.getHolder()) {
            copy = ScreenShadow.SCREEN.copy(Bitmap.Config.ARGB_8888, false);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file);
        return file;
    }

    /** Plays a touch script: tap X Y, drag X1 Y1 X2 Y2, type TEXT, wait MS, shot NAME, back; # comments. */
    public void play(List<String> lines) throws Exception {
        for (String line : lines) {
            // Only the command is split off, so type keeps its spaces: "type a b" types "a b".
            String[] f = line.trim().split("\\s+", 2);
            // A blank line trims to one empty field and is skipped, like # lines.
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            // Arguments split on whitespace for the numeric commands; a missing one throws
            // ArrayIndexOutOfBoundsException and stops the script.
            String[] a = f.length > 1 ? f[1].split("\\s+") : new String[0];
            System.out.println("script: " + line.trim());
            switch (f[0]) {
            case "tap":
                tap(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
                break;
            case "drag":
                drag(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                break;
            case "type":
                type(f.length > 1 ? f[1] : "");
                break;
            case "wait":
                pause(Long.parseLong(a[0]));
                break;
            case "shot":
                shot(a[0]);
                break;
            case "back":
                back();
                break;
            // guide runs skipGuide.
            case "guide":
                skipGuide();
                break;
            default:
                throw new IllegalArgumentException("unknown script line: " + line);
            }
        }
    }

    /** True once the login page shows (GameManager state 2 with the login scene). */
    public boolean onLoginPage() {
        // All three must hold: a current scene, state 2, and a canvas that is not busy.
        return GameManager.getInstance().currentScene != null && GameManager.getInstance().state == 2
                && !GameCanvas.instance.isBusy();
    }

    /** The text of ScrollTextBox id in the open panel (sub or main) whose tag is tag, or null when none is open. */
    @SuppressWarnings("unchecked")
    public String shownText(int tag, int id) throws Exception {
        // The sub panel is preferred; the main panel is used only when there is no sub panel or
        // its tag differs.
        Container panel = GameManager.getInstance().engine.getSubPanel();
        if (panel == null || panel.layer != tag) {
            panel = GameManager.getInstance().engine.getMainPanel();
        }
        if (panel == null || panel.layer != tag) {
            return null;
        }
        // Reads ScrollTextBox's private lines list by reflection and joins it without separators,
        // so wrapped lines come back as one string.
        Field lines = ScrollTextBox.class.getDeclaredField("lines");
        lines.setAccessible(true);
        return String.join("", (List<String>) lines.get(panel.findById(id)));
    }

    /**
     * What ScrollTextBox id of the open panel whose tag is tag shows, colour markup left out: its wrapped lines joined,
     * else its plain text; null when no such panel is open.
     */
    public String plainText(int tag, int id) {
        Container panel = GameManager.getInstance().engine.getSubPanel();
        if (panel == null || panel.layer != tag) {
            panel = GameManager.getInstance().engine.getMainPanel();
        }
        if (panel == null || panel.layer != tag) {
            return null;
        }
        String lines;
        try {
            // Any failure to read the lines falls back to an empty string, which then selects the
            // box's text field.
            lines = shownText(tag, id);
        } catch (Exception noLines) {
            lines = "";
        }
        // Colour markup between ampersands is removed: "a&x&b" becomes "ab".
        return (lines.isEmpty() ? ((ScrollTextBox) panel.findById(id)).text : lines).replaceAll("&[^&]*&", "");
    }

    /** The text rising over the screen (GameManager.setOverlayText), or null when none is. */
    public String risingText() throws Exception {
        // pendingText is private in GameManager; null means nothing is rising.
        Field text = GameManager.class.getDeclaredField("pendingText");
        text.setAccessible(true);
        return (String) text.get(GameManager.getInstance());
    }

    /** The text of the notice (-69) shown, or null when none is. */
    public String notice() throws Exception {
        // The notice panel is tagged -69, and its text box has id 1.
        return shownText(-69, 1);
    }

    /**
     * Quick login with a fresh role into the city, then taps through the guide that shows there (on its sprite);
     * returns the role.
     */
    public World.Role enterCity() {
        until(this::onLoginPage, 120000);
        tap(450, 392);
        pause(1500);
        // The pause lets the role page take its offered name before start is tapped.
        tap(608, 415);
        // Both the in-game state 4 and a loaded scene are required before the guide taps.
        until(() -> GameManager.getInstance().state == 4 && GameManager.getInstance().gameData.getScene() != null, 30000);
        pause(2000);
        skipGuide();
        // roles is keyed by role id, and GameMIDlet.roleId is the role the client entered.
        return server.world.roles.get(GameMIDlet.roleId);
    }

    /** Taps through the guide shown, if any (its sprite sits at the bottom right, above the shortcut bar). */
    public void skipGuide() {
        // At most ten taps, so a guide that never ends cannot hang the test; the loop stops as
        // soon as no guide is active.
        for (int i = 0; i < 10 && GameManager.isGuideActive(); i++) {
            tap(650, 300);
        }
    }

    public void play(File script) throws Exception {
        // Reads the whole script into lines before running any of it.
        play(Files.readAllLines(script.toPath()));
    }
}
