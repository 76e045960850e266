/*
 * Reads one strengthen record made of an id and six attribute ints, and returns an attribute by a
 * fixed code. The id is read in place of a GameRecord key, which is why DataTables keys this table
 * by getId.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

/** An entry from the strengthen data table. */
public final class Strengthen extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private int id;
    private int attr1;
    private int attr2;
    private int attr3;
    private int attr4;
    private int attr0;
    private int attr5;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Strengthen(DataInputStream in) throws IOException {
        this.id = in.readInt();
        // The stream order is attr1 to attr4, then attr0, then attr5, so the field numbers do not
        // follow the read order.
        this.attr1 = in.readInt();
        this.attr2 = in.readInt();
        this.attr3 = in.readInt();
        this.attr4 = in.readInt();
        this.attr0 = in.readInt();
        this.attr5 = in.readInt();
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final int getId() {
        return this.id;
    }

    public final int getAttribute(int attrKey) {
        int result;
        switch (attrKey) {
            case 21951954 -> result = this.attr0;
            case 35692342 -> result = this.attr1;
            case 46615592 -> result = this.attr2;
            case 54136696 -> result = this.attr4;
            case 69626321 -> result = this.attr5;
            case 96543165 -> result = this.attr3;
            // Any other code gives -1, which cannot be told apart from a stored attribute of -1.
            default -> result = -1;
        }
        return result;
    }
}
