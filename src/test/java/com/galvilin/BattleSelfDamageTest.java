/*
 * Builds a battle reply by hand, reads it with `BattleManager.read`, and draws it frame by frame
 * on an 800x480 bitmap canvas until `battleOver`. The single action has the left fighter take 30
 * of its own damage before its strike deals 100 to the right fighter. Both fighters come from the
 * `fighter` helper with 100 hp at place 1. Texts go through `text` as an int byte length followed
 * by the UTF-8 bytes, the same layout that NetReaderTest checks for strings.
 */
package com.galvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.render.CanvasPainter;
import com.card.Phone;
import com.card.ScreenShadow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A battle/battle reply whose fighter takes damage of its own before it strikes (MapData selfDamage): it plays out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleSelfDamageTest {
    @Test
    public void selfDamageBeforeAStrike() throws Exception {
        Phone phone = new Phone();
        phone.until(phone::onLoginPage, 120000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        fighter(out, "战神");
        fighter(out, "山贼");
        text(out, "true");
        out.writeInt(1); // one round of one action: board place 1 strikes place 10 (the right side's first)
        out.writeInt(1);
        out.writeByte(1);
        out.writeByte(-46);
        out.writeInt(0);
        out.writeInt(30); // its own damage first
        out.writeInt(0);
        out.writeInt(70);
        out.writeInt(1);
        out.writeByte(10);
        // Each target field is written as follows. -1 writes int 1 and byte 0 (crit false). -2
        // writes only int 0 (the field left empty). Any other value writes int 1 and then the
        // value, so a damage of 100 goes out as 1, 100.
        for (int v : new int[] { 100, -1, 0, -2, 0, 0 }) { // damage, crit (bool), hit, none, rage, hp after
            if (v == -1) { out.writeInt(1); out.writeByte(0); }
            else if (v == -2) out.writeInt(0);
            else { out.writeInt(1); out.writeInt(v); }
        }
        out.writeInt(18);
        for (int k = 0; k < 18; k++) out.writeInt(0);
        out.writeInt(-1);
        out.writeInt(0);
        for (int k = 0; k < 5; k++) out.writeInt(0); // the reward: nothing
        out.writeByte(0);

        BattleManager battle = BattleManager.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        CanvasPainter painter = new CanvasPainter(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
        // The 3000-frame cap stops a playback that never ends from hanging the test; the assertion
        // below then fails instead.
        for (int frame = 0; frame < 3000 && !battle.battleOver; frame++) battle.draw(painter);
        assertTrue(battle.battleOver);
        // The left fighter ends at 70, its 100 hp less the 30 self-damage. The strike's 100 leaves
        // the right fighter at 0.
        assertEquals(70, battle.leftFighters[0].hp);
        assertEquals(0, battle.rightFighters[0].hp);
        phone.server.stop();
    }

    /** One side: a fighter at place 1 with 100 hp. */
    private static void fighter(DataOutputStream out, String name) throws IOException {
        out.writeInt(1);
        out.writeInt(1);
        text(out, name);
        for (int v : new int[] { 1, -1, 1, 100, 101, -1 }) out.writeInt(v);
    }

    private static void text(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }
}
