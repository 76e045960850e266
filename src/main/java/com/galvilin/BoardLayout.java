/*
 * Fixed pixel origins and steps for the two 3×3 slot grids; readFighters fills leftSlots and
 * rightSlots from them.
 */
package com.galvilin;

import android.graphics.Point;

public final class BoardLayout
{
    public static final Point leftOrigin = new Point(315, 82);
    public static final Point rightOrigin = new Point(495, 82);
    public static final Point rowStep = new Point(0, 160);
    public static final Point colStep = new Point(125, 0);
    public static Point[] leftSlots;
    public static Point[] rightSlots;
}
