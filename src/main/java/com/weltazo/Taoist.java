/*
 * Reads one taoist record of key, name and description, in that order, and exposes the name and
 * description.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

/** An entry from the taoist data table. */
public final class Taoist extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;
    private String desc;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Taoist(DataInputStream in) throws IOException {
        // The key is read first, and DataTables stores the record under getKey.
        this.setKey(in.readInt());
        this.name = in.readUTF();
        this.desc = in.readUTF();
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getTaoistName() {
        return this.name;
    }

    public final String getDescription() {
        return this.desc;
    }
}
