/*
 * Reads one skill record made of key, name, description and four ints, and exposes only the name.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

/** A skill definition entry from the skills data table. */
public final class Skill extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;
    private String desc;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Skill(DataInputStream in) throws IOException {
        this.setKey(in.readInt());
        this.name = in.readUTF();
        this.desc = in.readUTF();
        // The four ints have no getters, but they must still be read so the next record in the
        // skills file starts at the right position.
        this.value1 = in.readInt();
        this.value2 = in.readInt();
        this.value3 = in.readInt();
        this.value4 = in.readInt();
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getSkillName() {
        return this.name;
    }
}
