/*
 * Builds one monster record from a DataInputStream in file order: the key goes to GameRecord, then
 * the name, then a count-prefixed int array of drop ids read by NetReader.readIntArray. The
 * accessors return the values exactly as read.
 */
package com.weltazo;

import com.net.NetReader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A monster entry from the monster data table.
 * Record layout in data/monster.data: int key; UTF name; int[] dropIds (int n + n ints; record
 * ids as getRecord takes them).
 */
public final class Monster extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;
    private int[] dropIds;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Monster(DataInputStream in) throws IOException {
        this.setKey(in.readInt());
        this.name = in.readUTF();
        // Read last because it comes last in the record. getDropIds returns this same array, so a
        // caller that writes into it changes the record.
        this.dropIds = NetReader.readIntArray(in);
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getMonsterName() {
        return this.name;
    }

    public final int[] getDropIds() {
        return this.dropIds;
    }
}
