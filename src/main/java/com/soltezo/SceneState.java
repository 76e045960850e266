/*
 * Static state shared by the scenes. CityScene.draw reads cardList, cardSelected and selectedSlot,
 * and its touch handling writes currentCard and selectedSlot. anchorPoints gives the five card
 * positions by slot: 0 center, 1 top, 2 right, 3 bottom and 4 left. The initial sceneId of 10 is
 * the value under which the board takes touches.
 */
package com.soltezo;

import android.graphics.Point;

import com.solromex.CardView;

import java.util.ArrayList;

public final class SceneState {
    public static boolean battleStarted;
    public static CardView currentCard;
    public static ArrayList cardList;
    public static Point[] anchorPoints;
    public static boolean cardSelected;
    public static int selectedSlot;
    public static int hoveredSlot;
    public static int sceneId;
    public static boolean lockInput;
    public static boolean cardPicked;
    public static boolean menuOpen;

    static {
        SceneState.anchorPoints = new Point[]{new Point(155, 195), new Point(155, 75), new Point(280, 200), new Point(155, 335), new Point(25, 200)};
        SceneState.sceneId = 10;
        SceneState.cardSelected = false;
        SceneState.selectedSlot = -1;
        SceneState.hoveredSlot = -1;
        SceneState.battleStarted = false;
        SceneState.lockInput = false;
        SceneState.cardPicked = false;
        SceneState.menuOpen = false;
    }
}
