/*
 * Writes a reward record by hand and reads it with `RewardData`. The record holds reward id 7, two
 * item entries given as a kind marker, an id and a count, a silver amount of 150, and a trailing
 * byte 1 that `autoSend` reflects. `describe()` must then build one colour-tagged line for the
 * silver and one for the items. Each item is named from the data tables with its count, and each
 * line ends in `#`.
 */
package com.galvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.card.Phone;
import com.card.ScreenShadow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The reward after a won battle, read in its layout and described with the names from the data tables. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardDataTest {
    @Test
    public void rewardNamesItsBonusesAndGifts() throws Exception {
        Phone phone = new Phone();
        phone.until(phone::onLoginPage, 120000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(7);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(2);
        out.writeInt(29626396); // equipment 1, twice
        out.writeInt(1);
        out.writeInt(2);
        out.writeInt(43642464); // scroll 3001, once
        out.writeInt(3001);
        out.writeInt(1);
        out.writeInt(2);
        out.writeInt(150);
        out.writeInt(0);
        out.writeByte(1);

        RewardData reward = new RewardData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(7, reward.rewardId);
        assertTrue(reward.autoSend);
        // Equipment 1 is named 铁剑 with x2 and scroll 3001 is named 铁剑图谱 with x1. The names
        // therefore come from the equipment and scroll tables, in the order the entries were
        // written.
        assertEquals("&0xffff00&银币奖励：&0xffffff&150#&0xffff00&物品奖励：&0xffffff&铁剑x2,铁剑图谱x1#",
                reward.describe());
        phone.server.stop();
    }
}
