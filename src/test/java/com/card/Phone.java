package com.card;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.KEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.GameServer;

/** Runs the program as on a phone: the stand-in server, GameMIDlet, the screen, and a player's touches. */
public class Phone {
    public final GameServer server;
    public final GameMIDlet activity;

    public Phone() {
        // The phone's player: every sound file plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = GameServer.start();
        System.setProperty("card.server", server.address());
        activity = Robolectric.buildActivity(GameMIDlet.class).setup().get();
        SurfaceHolder holder = GameCanvas.instance.getHolder();
        for (SurfaceHolder.Callback callback : ((ScreenShadow.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Lets the program run for ms milliseconds, idling the main looper meanwhile. */
    public void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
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
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the program");
            }
            pause(50);
        }
    }

    private void touch(int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        GameCanvas.instance.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(int x, int y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        pause(60);
        touch(MotionEvent.ACTION_UP, x, y, down);
        pause(400);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1, down);
        pause(150);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, down);
            pause(30);
        }
        touch(MotionEvent.ACTION_UP, x2, y2, down);
        pause(400);
    }

    /** Puts text into the input field that is shown. */
    public void type(String text) {
        View root = activity.getWindow().getDecorView();
        for (View view : root.getFocusables(View.FOCUS_FORWARD)) {
            if (view instanceof KEditText && view.getVisibility() == View.VISIBLE && view.isEnabled()) {
                ((KEditText) view).setText(text);
                pause(100);
                return;
            }
        }
        throw new AssertionError("no input field is shown");
    }

    public void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pause(300);
    }

    public File shot(String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        Bitmap copy;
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
            String[] f = line.trim().split("\\s+", 2);
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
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
            default:
                throw new IllegalArgumentException("unknown script line: " + line);
            }
        }
    }

    /** True once the login page shows (GameManager state 2 with the login scene). */
    public boolean onLoginPage() {
        return GameManager.getInstance().currentScene != null && GameManager.getInstance().state == 2
                && !GameCanvas.instance.isBusy();
    }

    public void play(File script) throws Exception {
        play(Files.readAllLines(script.toPath()));
    }
}
