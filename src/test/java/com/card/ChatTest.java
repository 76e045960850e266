/*
 * Opens chat and checks three paths: an empty message refused by the client before any request, a
 * typed message stored on the server and echoed locally, and another sender's message that reaches
 * the screen only through the 5-second receive poll.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvevan.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.World;

/**
 * J22: chat (shortcut 104): an empty message refused on the client; a typed one sent (chat/sendMsg); the messages the
 * server holds arriving every 5 seconds (chat/recvMsg).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    @Test
    public void chat() throws Exception {
        Phone phone = new Phone();
        World.Role role = phone.enterCity();

        phone.tap(692, 445);
        phone.until(() -> GameManager.getInstance().engine.getMainPanel().layer == -45, 5000);
        phone.tap(616, 364); // send with nothing typed
        phone.pause(300);
        // Only the client's system line appears, and the server's chat list stays empty.
        assertEquals("【系统】发送消息不能为空。", phone.plainText(-45, 5));
        assertTrue(phone.server.world.chat.isEmpty());

        phone.type("大家好");
        phone.tap(616, 364);
        phone.pause(300);
        assertEquals(1, phone.server.world.chat.size());
        assertEquals(role.name, phone.server.world.chat.get(0).from);
        assertTrue(phone.plainText(-45, 5).endsWith("【世界】" + role.name + "：大家好"));

        // The message is added under the world's lock because the server's request threads read
        // the list.
        synchronized (phone.server.world) {
            phone.server.world.chat.add(new World.ChatMessage("路人甲", "有人组队吗"));
        }
        long sent = System.currentTimeMillis();
        phone.until(() -> phone.plainText(-45, 5).endsWith("【世界】路人甲：有人组队吗"), 7000);
        // More than 3 s must pass, showing the message came from a later poll and not immediately.
        // The 7000 ms limit covers one 5 s interval plus margin.
        assertTrue(System.currentTimeMillis() - sent > 3000); // by the next 5-second poll, not at once
        phone.server.stop();
    }
}
