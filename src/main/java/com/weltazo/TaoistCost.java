/*
 * Holds 21 cost amounts under one key, read from the taoistCost data file, and returns one of them
 * by its number through getCostAmount.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

/** Taoist cost structure with 21 cost slots, loaded from serialised stream. */
public final class TaoistCost extends GameRecord {
    private int cost1;
    private int cost2;
    private int cost3;
    private int cost4;
    private int cost5;
    private int cost6;
    private int cost7;
    private int cost8;
    private int cost9;
    private int cost10;
    private int cost11;
    private int cost12;
    private int cost13;
    private int cost14;
    private int cost15;
    private int cost16;
    private int cost17;
    private int cost18;
    private int cost19;
    private int cost20;
    private int cost21;

    public TaoistCost(DataInputStream dataInput) throws IOException {
        this.setKey(dataInput.readInt());
        // The read order interleaves two runs: cost1, cost15, cost2, cost16 and so on up to cost7,
        // cost21, then cost8 through cost14 in sequence. So the second int after the key is
        // cost15, and getCostAmount(15) returns it. Changing the order here changes which amount
        // each number returns.
        this.cost1 = dataInput.readInt();
        this.cost15 = dataInput.readInt();
        this.cost2 = dataInput.readInt();
        this.cost16 = dataInput.readInt();
        this.cost3 = dataInput.readInt();
        this.cost17 = dataInput.readInt();
        this.cost4 = dataInput.readInt();
        this.cost18 = dataInput.readInt();
        this.cost5 = dataInput.readInt();
        this.cost19 = dataInput.readInt();
        this.cost6 = dataInput.readInt();
        this.cost20 = dataInput.readInt();
        this.cost7 = dataInput.readInt();
        this.cost21 = dataInput.readInt();
        this.cost8 = dataInput.readInt();
        this.cost9 = dataInput.readInt();
        this.cost10 = dataInput.readInt();
        this.cost11 = dataInput.readInt();
        this.cost12 = dataInput.readInt();
        this.cost13 = dataInput.readInt();
        this.cost14 = dataInput.readInt();
    }

    public final int getCostAmount(int costId) {
        int amount = -1;
        // Numbers 1 to 21 map to cost1 to cost21. Anything else, such as 0 or 22, matches no case
        // and returns -1.
        switch (costId) {
            case 1:  amount = this.cost1;  break;
            case 2:  amount = this.cost2;  break;
            case 3:  amount = this.cost3;  break;
            case 4:  amount = this.cost4;  break;
            case 5:  amount = this.cost5;  break;
            case 6:  amount = this.cost6;  break;
            case 7:  amount = this.cost7;  break;
            case 8:  amount = this.cost8;  break;
            case 9:  amount = this.cost9;  break;
            case 10: amount = this.cost10; break;
            case 11: amount = this.cost11; break;
            case 12: amount = this.cost12; break;
            case 13: amount = this.cost13; break;
            case 14: amount = this.cost14; break;
            case 15: amount = this.cost15; break;
            case 16: amount = this.cost16; break;
            case 17: amount = this.cost17; break;
            case 18: amount = this.cost18; break;
            case 19: amount = this.cost19; break;
            case 20: amount = this.cost20; break;
            case 21: amount = this.cost21; break;
        }
        return amount;
    }
}
