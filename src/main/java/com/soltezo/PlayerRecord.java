package com.soltezo;

public final class PlayerRecord {

    public String[] args;
    public boolean done;
    public long startTime;
    public long duration;
    public int type;

    public PlayerRecord() {
        // -1 means no event type is read yet.
        type = -1;
        done = false;
    }
}
