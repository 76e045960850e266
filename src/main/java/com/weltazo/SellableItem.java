/*
 * Builds one item record from a DataInputStream and exposes it to shops and item info. Some
 * accessors share a field: getIconId and getTypeId both return iconId, getItemStackSize and
 * getLabel both return stackSize, and getPrice and getSellPrice both return sellPrice. Changing
 * one of these fields therefore changes what both members of its pair report.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An item entry from the item data table (ids 2000-2999).
 * Record layout in data/item.data: int key; UTF name; int iconId; int stackSize; UTF description;
 * int copperPrice (buy); int goldPrice (buy); int sellPrice.
 */
public final class SellableItem extends GameRecord {

    // =========================================================================
    // Fields
    // =========================================================================
    private String name;
    private int iconId;
    private int stackSize;
    private String description;
    private int copperPrice;
    private int goldPrice;
    private int sellPrice;

    // =========================================================================
    // Construction / Deserialisation
    // =========================================================================
    public SellableItem(DataInputStream in) throws IOException {
        // Eight reads in fixed order. Each int takes 4 bytes and each UTF takes a 2-byte length
        // followed by its bytes, so any reordering shifts every later field.
        this.setKey(in.readInt());
        this.name = in.readUTF();
        this.iconId = in.readInt();
        this.stackSize = in.readInt();
        this.description = in.readUTF();
        this.copperPrice = in.readInt();
        this.goldPrice = in.readInt();
        this.sellPrice = in.readInt();
    }

    // =========================================================================
    // Accessors
    // =========================================================================
    public final String getItemName() {
        return this.name;
    }

    /** Icon id: "/img/icon/item/<id>.png". */
    public final int getIconId() {
        return this.iconId;
    }

    /**
     * Returns iconId, the same value as getIconId.
     */
    public final int getTypeId() {
        return this.iconId;
    }

    public final int getItemStackSize() {
        return this.stackSize;
    }

    /** Shown on the item's icon in a shop: how many one purchase gives. */
    public final int getLabel() {
        // Returns the same field as getItemStackSize.
        return this.stackSize;
    }

    public final String getDescription() {
        return this.description;
    }

    /** Buy price in copper, per piece. */
    public final int getCopperPrice() {
        return this.copperPrice;
    }

    /** Buy price in gold (元宝), per piece. */
    public final int getGoldPrice() {
        return this.goldPrice;
    }

    /** Copper refunded on sale. */
    public final int getPrice() {
        // Reads the same field as getSellPrice, so the refund and the printed sale price are
        // always equal.
        return this.sellPrice;
    }

    /** Sale price as printed in the item info. */
    public final int getSellPrice() {
        return this.sellPrice;
    }
}
