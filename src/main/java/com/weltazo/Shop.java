package com.weltazo;

import com.net.NetReader;

import java.io.DataInputStream;
import java.io.IOException;

/** An entry from the shop data table. */
public final class Shop extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;
    private int minLevel;
    private int[] itemIds;
    private int currency;
    private int stock;
    private String desc;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public Shop(DataInputStream in) throws IOException {
        // Stream order is key, name, minLevel, item id array, currency, stock, desc. All of them must
        // be read, even unused ones, so the next record starts aligned.
        this.setKey(in.readInt());
        this.name = in.readUTF();
        this.minLevel = in.readInt();
        this.itemIds = NetReader.readIntArray(in);
        this.currency = in.readInt();
        this.stock = in.readInt();
        this.desc = in.readUTF();
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getShopName() {
        return this.name;
    }

    public final int[] getItemIds() {
        return this.itemIds;
    }

    public final int getCurrency() {
        return this.currency;
    }

    public final int getStock() {
        return this.stock;
    }
}
