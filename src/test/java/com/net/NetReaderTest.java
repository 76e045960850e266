/*
 * Exercises NetReader's static readers on in-memory DataInputStreams, with no phone or server. The
 * tests check a reply's field layouts read in order: an int, a length-prefixed UTF-8 string, a
 * length-prefixed int array, a one-byte boolean and a long. They also check the null and -1
 * results a truncated reply gives instead of an exception, and that a string whose bytes arrive
 * one at a time is still read whole.
 */
package com.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class NetReaderTest {

    @Test
    public void readsReplyPrimitivesInOrder() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        byte[] text = "欢迎".getBytes(StandardCharsets.UTF_8);
        out.writeInt(text.length);
        out.write(text);
        out.writeInt(3);
        out.writeInt(7);
        out.writeInt(8);
        out.writeInt(9);
        out.writeByte(1);
        out.writeLong(1234567890123L);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        assertEquals(0, NetReader.readInt(in));
        assertEquals("欢迎", NetReader.readString(in));
        assertArrayEquals(new int[] {7, 8, 9}, NetReader.readIntArray(in));
        assertTrue(NetReader.readBoolean(in));
        assertEquals(1234567890123L, NetReader.readLong(in));
    }

    @Test
    public void truncatedReplyGivesMarkers() {
        // The length says 5 but only one byte follows, so the int array read must give null. The
        // next `readInt` then cannot get four bytes and must give -1 rather than throw.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 1}));
        assertNull(NetReader.readIntArray(in));
        assertEquals(-1, NetReader.readInt(in));
    }

    @Test
    public void readsAStringThatArrivesInPieces() {
        byte[] reply = {0, 0, 0, 3, 'a', 'b', 'c'};
        // This wrapper hands back at most one byte per read call, as a network stream may.
        // `readString` must keep reading until all three bytes have arrived.
        DataInputStream in = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(reply)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        assertEquals("abc", NetReader.readString(in));
    }

    @Test
    public void truncatedByteAndBooleanArraysGiveNull() {
        assertNull(NetReader.readByteArray(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 1}))));
        assertNull(NetReader.readBooleanArray(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 1}))));
    }
}
