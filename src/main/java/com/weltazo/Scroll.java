/*
 * Reads one scroll record from the data stream and exposes its name, icon, description and three
 * prices. GameRecord reads the name, icon, copper price and gold price through these getters when
 * a scroll comes from DataTables.getRecord.
 */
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
    private int iconId;
    private int quality;
    private String description;
    private int count;
    private int[] indexes;
    private int[] counts;
    private int[] values;
    private int[] ids;
    private int extraA;
    private int copperPrice;
    private int goldPrice;
    private int sellPrice;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Scroll(DataInputStream in) throws IOException {
        // Stream order is fixed by the data file: key, name, iconId, quality, description, count,
        // then four int arrays, then four ints.
        this.setKey(in.readInt());
        this.name = in.readUTF();
        this.iconId = in.readInt();
        this.quality = in.readInt();
        this.description = in.readUTF();
        this.count = in.readInt();
        // The arrays are read in the order ids, counts, values, indexes, which differs from the
        // field declarations above. Keep the reads in file order.
        this.ids = NetReader.readIntArray(in);
        this.counts = NetReader.readIntArray(in);
        this.values = NetReader.readIntArray(in);
        this.indexes = NetReader.readIntArray(in);
        // extraA sits before the three prices; leaving it out would shift copper, gold and sell
        // price by one int each.
        this.extraA = in.readInt();
        this.copperPrice = in.readInt();
        this.goldPrice = in.readInt();
        this.sellPrice = in.readInt();
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getScrollName() {
        return this.name;
    }

    public final int getIconId() {
        return this.iconId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getCopperPrice() {
        return this.copperPrice;
    }

    public final int getGoldPrice() {
        return this.goldPrice;
    }

    public final int getSellPrice() {
        return this.sellPrice;
    }
}
