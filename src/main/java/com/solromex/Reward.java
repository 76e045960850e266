/*
 * A sprite carrying one reward entry: id, type, amount, quality, icon data and extra ids.
 */
package com.solromex;

import com.net.NetData;

public final class Reward extends Sprite {

    public NetData.ChapterList icon;
    public int extraIds[];
    public int amount;
    public int quality;
    public int rewardId;
    public int rewardType;
}
