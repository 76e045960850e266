/*
 * Orders fighters by ascending view y, so BattleManager.draw paints those higher on screen first
 * and lower ones over them.
 */
package com.galvilin;

import com.solromex.BattleMan;

import java.util.Comparator;

final class FighterYComparator implements Comparator
{
    final BattleManager manager;

    FighterYComparator(BattleManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        BattleMan first = (BattleMan)o1;
        BattleMan second = (BattleMan)o2;
        return first.view.y - second.view.y;
    }
}
