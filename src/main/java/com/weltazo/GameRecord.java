/*
 * Base of every table record. It holds the integer key that subclasses set from the stream, plus a
 * group value. getName, getCount, getValue, getAmount and getStackSize branch on the runtime type,
 * so callers of DataTables.getRecord can read item, equipment, scroll and pack records without
 * casting. Each branch reads a different field per type, and any other type gets the default: an
 * empty name, 0, or a stack size of 1.
 */
package com.weltazo;

import java.io.IOException;

public class GameRecord {
    private int key;
    private int group;

    public GameRecord() throws IOException {
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getKey() {
        return this.key;
    }

    public int getGroup() {
        return this.group;
    }

    public final String getName() {
        String name = "";
        if (this instanceof SellableItem) {
            name = ((SellableItem) this).getItemName();
        } else if (this instanceof EquipInfo) {
            name = ((EquipInfo) this).getEquipName();
        } else if (this instanceof Scroll) {
            name = ((Scroll) this).getScrollName();
        } else if (this instanceof HotelInfo) {
            name = ((HotelInfo) this).getPackName();
        }
        return name;
    }

    /**
     * The meaning depends on type: slot for equipment, copper price for scrolls and
     * packs. Other types give 0.
     */
    public final int getCount() {
        int count = 0;
        if (this instanceof SellableItem) {
            // Item records also return their copper price here.
            count = ((SellableItem) this).getCopperPrice();
        } else if (this instanceof EquipInfo) {
            count = ((EquipInfo) this).getSlot();
        } else if (this instanceof Scroll) {
            count = ((Scroll) this).getCopperPrice();
        } else if (this instanceof HotelInfo) {
            count = ((HotelInfo) this).getCopperPrice();
        }
        return count;
    }

    /**
     * Quality for equipment and gold price for scrolls. Other types give 0.
     */
    public final int getValue() {
        int val = 0;
        if (this instanceof SellableItem) {
            // Items and packs return their gold price here too.
            val = ((SellableItem) this).getGoldPrice();
        } else if (this instanceof EquipInfo) {
            val = ((EquipInfo) this).getQuality();
        } else if (this instanceof Scroll) {
            val = ((Scroll) this).getGoldPrice();
        } else if (this instanceof HotelInfo) {
            val = ((HotelInfo) this).getGoldPrice();
        }
        return val;
    }

    /**
     * Gives the icon id for items, scrolls and packs, the type id for equipment, and 0 for any
     * other type.
     */
    public final int getAmount() {
        int amount = 0;
        if (this instanceof SellableItem) {
            amount = ((SellableItem) this).getIconId();
        } else if (this instanceof EquipInfo) {
            amount = ((EquipInfo) this).getTypeId();
        } else if (this instanceof Scroll) {
            amount = ((Scroll) this).getIconId();
        } else if (this instanceof HotelInfo) {
            amount = ((HotelInfo) this).getIconId();
        }
        return amount;
    }

    public final int getStackSize() {
        // Only items carry their own stack size; equipment, scrolls and packs keep the default of
        // 1.
        int stackSize = 1;
        if (this instanceof SellableItem) {
            stackSize = ((SellableItem) this).getItemStackSize();
        } else if (this instanceof EquipInfo) {
        } else if (this instanceof Scroll) {
        } else if (this instanceof HotelInfo) {
        }
        return stackSize;
    }
}
