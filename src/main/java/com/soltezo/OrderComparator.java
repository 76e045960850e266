/*
 * Orders Animations by ascending y, so AnimScript.draw paints actors lower on the screen after
 * those above them.
 */
package com.soltezo;

import com.raltaria.Animation;

import java.util.Comparator;

final class OrderComparator
implements Comparator {
    final AnimScript owner;

    OrderComparator(AnimScript animScript) {
        this.owner = animScript;
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((Animation)first).y - ((Animation)second).y;
    }
}
