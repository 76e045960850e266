/*
 * Holds the local player's profile. The constructor fills placeholder values, then readFrom
 * overwrites them from a binary stream and loads the hero's animation. The sprite is then placed
 * at 26700, 43100 in hundredths, matching the home point 267, 431.
 */
package com.solromex;

import com.raltaria.AnimationCache;
import com.weltazo.DataTables;
import com.zenvevan.StatusPoller;
import com.net.NetReader;
import java.io.DataInputStream;

public final class PlayerInfo extends Combatant {
    private int uid;
    private int cityId;
    public int heroId;

    public int score;
    public int level;
    public int rank;
    public int stars;
    public long coins;
    public int power;
    public int stamina;
    public int count;
    public int bonus;
    public int vipLevel;
    public int vipExp;

    private int slotA;
    private int slotB;
    private int slotC;
    private int slotD;


    public int homeY;
    public int homeX;
    /**
     * Stays -1 until setTarget is called.
     */
    private int target = -1;
    private int claimed = 0;

    /**
     * Values of 100000000 and up are shown as a whole count with the 亿 suffix, values of 10000 and
     * up with the 万 suffix, and everything else, negatives included, as plain digits. For example,
     * 1234567 becomes "123万" because integer division truncates rather than rounds.
     */
    private static String formatNumber(long value) {
        return value >= 100000000L ? value / 100000000L + "亿" : value >= 10000L ? value / 10000L + "万" : "" + value;
    }

    public final String getCoinsText() {
        return formatNumber(coins);
    }

    public final String getPowerText() {
        return formatNumber(power);
    }

    /**
     * readFrom catches its own exceptions, so if the stream fails partway, every field after the
     * failure keeps the default set here.
     */
    public PlayerInfo(DataInputStream stream) {
        this.slotA = 0;
        this.slotB = -1;
        this.slotC = 0;
        this.slotD = 0;
        this.homeX = 267;
        this.homeY = 431;
        this.power = 9999999;
        this.coins = 9999999;
        this.stamina = 999;
        this.score = 9999;
        this.count = 9999;
        this.bonus = 0;
        readFrom(stream);
        this.view.currentAction = 0;
        setPosition(26700, 43100);
    }

    public final void setCityId(int value) {
        this.cityId = value;
    }

    public final void setTarget(int value) {
        this.target = value;
    }

    public final int getTarget() {
        return this.target;
    }

    public final int getUid() {
        return this.uid;
    }

    public final int getCityId() {
        return this.cityId;
    }

    public final void resetHome() {
        this.homeX = 267;
        this.homeY = 431;
    }

    /**
     * Fields are read in a fixed order that must match the sender: uid, heroId, name, attack,
     * defense, coins as a long, then power, stamina, count, bonus, score, level, rank and stars as
     * ints. cardId comes from the profession table's status for heroId. view is replaced only when
     * that animation key is not yet cached.
     */
    public final void readFrom(DataInputStream stream) {
        try {
            this.uid = stream.readInt();
            this.heroId = stream.readInt();

            this.name = NetReader.readString(stream);

            this.attack = stream.readInt();
            this.defense = stream.readInt();
            this.coins = stream.readLong();
            this.power = stream.readInt();
            this.stamina = stream.readInt();
            this.count = stream.readInt();
            this.bonus = stream.readInt();
            this.score = stream.readInt();
            this.level = stream.readInt();
            this.rank = stream.readInt();
            this.stars = stream.readInt();

            this.cardId = DataTables.getInstance().getProfessional(this.heroId).getStatus();
            if (!AnimationCache.getInstance().isCached("" + this.cardId))
                this.view = AnimationCache.getInstance().getAnimation("" + this.cardId, 1);
            StatusPoller.getInstance().lastFullRefresh = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getClaimed() {
        return this.claimed;
    }

    /**
     * claimed only ever moves from 0 to 1 within this class.
     */
    public final void setClaimed() {
        this.claimed = 1;
    }
}
