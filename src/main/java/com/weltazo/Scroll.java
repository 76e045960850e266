package com.weltazo;

import com.net.NetReader;

import java.io.DataInputStream;
import java.io.IOException;

/** A scroll entry from the scroll data table. */
public final class Scroll extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;
    private int type;
    private int quality;
    private String description;
    private int count;
    private int[] indexes;
    private int[] counts;
    private int[] values;
    private int[] ids;
    private int extraA;
    private int minLevel;
    private int maxLevel;
    private int cost;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Scroll(DataInputStream in) throws IOException {
        // Stream order is fixed by the data file: key, name, type, quality, description, count,
        // then four int arrays, then four ints.
        this.setKey(in.readInt());
        this.name = in.readUTF();
        this.type = in.readInt();
        this.quality = in.readInt();
        this.description = in.readUTF();
        this.count = in.readInt();
        // The arrays come in the order ids, counts, values, indexes, which differs from the field
        // declaration order. Reordering these reads would shift every later field.
        this.ids = NetReader.readIntArray(in);
        this.counts = NetReader.readIntArray(in);
        this.values = NetReader.readIntArray(in);
        this.indexes = NetReader.readIntArray(in);
        this.extraA = in.readInt();
        this.minLevel = in.readInt();
        this.maxLevel = in.readInt();
        this.cost = in.readInt();
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getScrollName() {
        return this.name;
    }

    public final int getType() {
        return this.type;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getMinLevel() {
        return this.minLevel;
    }

    public final int getMaxLevel() {
        return this.maxLevel;
    }

    public final int getCost() {
        return this.cost;
    }
}
