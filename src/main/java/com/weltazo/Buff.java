/*
 * Builds one buff record from a DataInputStream: the int key goes to GameRecord through setKey,
 * and the UTF name is stored here.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A buff entry from the buff data table. Nothing reads it yet.
 * Record layout in data/buff.data: int key; UTF name.
 */
public final class Buff extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Buff(DataInputStream in) throws IOException {
        // The reads must follow the file's field order; swapping them would misread this record
        // and every record after it.
        this.setKey(in.readInt());
        this.name = in.readUTF();
    }
}
