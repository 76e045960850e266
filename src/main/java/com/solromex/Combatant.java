/*
 * Adds attack, defense, buff and skill lists and a network player record to Sprite.
 */
package com.solromex;

import com.net.NetData;
import java.util.ArrayList;

public class Combatant extends Sprite {
    public int attack;
    public int defense;
    public ArrayList buffs;
    public ArrayList skills;
    public NetData.PlayerItem model;
}
