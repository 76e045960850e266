package com.soltezo;

public final class PlayerRecord {

    public String[] names;
    public boolean loaded;
    public long startTime;
    public long endTime;
    public int selectedIndex;

    public PlayerRecord() {
        // -1 means no entry is selected yet.
        selectedIndex = -1;
        loaded = false;
    }
}
