/*
 * Holds the latest decoded server replies for the game client in one lazily created instance. Each
 * setter that takes a DataInputStream reads from the stream's current position and stores the
 * result for the matching getter. It uses NetReader for plain ints, longs and strings, and a
 * NetData constructor for records. All setters read from the same reply stream, so they must be
 * called in the order the reply lays out its fields. The instance also keeps references to the
 * world map, map scene and battle manager that other code supplies, and readOfferingResult writes
 * straight into the SceneManager walker.
 */
package com.net;

import com.soltezo.MapScene;
import com.soltezo.SceneManager;
import com.soltezo.WorldMap;
import com.galvilin.BattleManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class GameSession
{
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static GameSession instance;
    private String clientUrl;
    private int clientVersion;
    private String resourceUrl;
    private int resourceVersion;
    private int sendResult;
    private int stage;
    private NetData.Reward loginResult;
    private NetData.TextChoice registration;
    private NetData.TextOption randomName;
    private NetData.OptionalInt roleRegistration;
    private int passwordChange;
    private NetData.SpecList servers;
    private NetData.Hero arenaInfo;
    private NetData.EntryResult challengeResult;
    private int clearCooldownResult;
    private NetData.ItemList heroRanking;
    private WorldMap worldMap;
    private MapScene scene;
    private BattleManager battle;
    private int strengthenResult;
    private NetData.PersonInfos personInfos;
    private NetData.TroopList strengthenList;
    private NetData.Buff unequipResult;
    private NetData.Event trainingResult;
    private NetData.Split wearResult;
    private NetData.Lineup trainingInfo;
    private NetData.IntPair meditationResult;
    private NetData.CityList heroCopies;
    private NetData.Plan wipeOutRewards;
    /**
     * Written by readKindAndPair; label and detail are refreshed only when kind is 0 or 1.
     */
    private int kind;
    private String label;
    private String detail;
    private int openPacksResult;
    private NetData.Attribute[] cards;
    private NetData.ResourceTable offeringGodInfo;
    private int offeringResult;
    /**
     * Starts empty, and readMessages replaces it with a new list on every call, so a list obtained
     * earlier from getMessages is not updated.
     */
    private ArrayList messages;
    
    public GameSession() {
        // These two results start at -1 rather than 0 and keep that value until setPasswordChange
        // or setClearCooldownResult reads one from a reply.
        passwordChange = -1;
        clearCooldownResult = -1;
        messages = new ArrayList();
    }
    
    public static GameSession getInstance() {
        if (GameSession.instance == null) {
            GameSession.instance = new GameSession();
        }
        return GameSession.instance;
    }
    
    public final String getClientUrl() {
        return clientUrl;
    }
    
    public final void setWipeOutRewards(final DataInputStream dataInputStream) {
        wipeOutRewards = new NetData.Plan(dataInputStream);
    }
    
    public final String getResourceUrl() {
        return resourceUrl;
    }
    
    /**
     * Reads kind first; only for kind 0 or 1 do two strings follow. For any other kind nothing
     * more is read and label and detail keep their previous values, so the reply must not carry
     * those strings in that case.
     */
    public final void readKindAndPair(final DataInputStream dataInputStream) {
        kind = NetReader.readInt(dataInputStream);
        if (kind == 0 || kind == 1) {
            label = NetReader.readString(dataInputStream);
            detail = NetReader.readString(dataInputStream);
        }
    }
    
    public final int getClientVersion() {
        return clientVersion;
    }
    
    /**
     * A count below zero or above the bytes left in the stream is treated as malformed, and the
     * list stays empty with nothing more read. For example, count 5 with 3 bytes left gives an
     * empty list. Valid entries are reversed after reading, so the last one sent comes first.
     */
    public final void readMessages(final DataInputStream dataInputStream) {
        messages = new ArrayList();
        final int count = NetReader.readInt(dataInputStream);
        if (count < 0 || count > remaining(dataInputStream)) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            messages.add(new NetData.TextPair(dataInputStream));
        }
        Collections.reverse(messages);
    }
    
    public final int getResourceVersion() {
        return resourceVersion;
    }
    
    public final void setInfo(final DataInputStream dataInputStream) {
        info = new NetData.OptionalValue(dataInputStream);
    }
    
    /**
     * Stays null until setInfo is first called; after that it holds the record parsed by that
     * call.
     */
    private NetData.OptionalValue info;
    
    public final NetData.OptionalValue getInfo() {
        return info;
    }
    
    public final int getSendResult() {
        return sendResult;
    }
    
    /**
     * The battle, world map and scene references are supplied by other code and returned unchanged
     * by their getters; nothing here creates or clears them.
     */
    public final void setBattle(final BattleManager battle) {
        this.battle = battle;
    }
    
    public final void setWorldMap(final WorldMap worldMap) {
        this.worldMap = worldMap;
    }
    
    public final void setScene(final MapScene scene) {
        this.scene = scene;
    }
    
    /**
     * Reads a fixed sequence of client URL, client version, resource URL and resource version;
     * each read starts where the previous one stopped, so changing the order would misparse every
     * field after it.
     */
    public final void readApplicationFile(final DataInputStream dataInputStream) {
        clientUrl = NetReader.readString(dataInputStream);
        clientVersion = NetReader.readInt(dataInputStream);
        resourceUrl = NetReader.readString(dataInputStream);
        resourceVersion = NetReader.readInt(dataInputStream);
    }
    
    public final int getStage() {
        return stage;
    }
    
    public final void setSendResult(final DataInputStream dataInputStream) {
        sendResult = NetReader.readInt(dataInputStream);
    }
    
    public final void setStage(final DataInputStream dataInputStream) {
        stage = NetReader.readInt(dataInputStream);
    }
    
    public final NetData.Reward getLoginResult() {
        return loginResult;
    }
    
    public final void setLoginResult(final DataInputStream dataInputStream) {
        loginResult = new NetData.Reward(dataInputStream);
    }
    
    public final NetData.TextChoice getRegistration() {
        return registration;
    }
    
    public final void setRegistration(final DataInputStream dataInputStream) {
        registration = new NetData.TextChoice(dataInputStream);
    }
    
    public final NetData.TextOption getRandomName() {
        return randomName;
    }
    
    public final void setRandomName(final DataInputStream dataInputStream) {
        randomName = new NetData.TextOption(dataInputStream);
    }
    
    public final NetData.OptionalInt getRoleRegistration() {
        return roleRegistration;
    }
    
    public final void setRoleRegistration(final DataInputStream dataInputStream) {
        roleRegistration = new NetData.OptionalInt(dataInputStream);
    }
    
    public final int getPasswordChange() {
        return passwordChange;
    }
    
    public final void setPasswordChange(final DataInputStream dataInputStream) {
        passwordChange = NetReader.readInt(dataInputStream);
    }
    
    public final NetData.SpecList getServers() {
        return servers;
    }
    
    public final void setServers(final DataInputStream dataInputStream) {
        servers = new NetData.SpecList(dataInputStream);
    }
    
    public final NetData.Hero getArenaInfo() {
        return arenaInfo;
    }
    
    public final void setArenaInfo(final DataInputStream dataInputStream) {
        arenaInfo = new NetData.Hero(dataInputStream);
    }
    
    public final NetData.EntryResult getChallengeResult() {
        return challengeResult;
    }
    
    public final void setChallengeResult(final DataInputStream dataInputStream) {
        challengeResult = new NetData.EntryResult(dataInputStream);
    }
    
    public final NetData.ItemList getHeroRanking() {
        return heroRanking;
    }
    
    public final void setHeroRanking(final DataInputStream dataInputStream) {
        heroRanking = new NetData.ItemList(dataInputStream);
    }
    
    public final int getClearCooldownResult() {
        return clearCooldownResult;
    }
    
    public final void setClearCooldownResult(final DataInputStream dataInputStream) {
        clearCooldownResult = NetReader.readInt(dataInputStream);
    }
    
    public final WorldMap getWorldMap() {
        return worldMap;
    }
    
    public final void setStrengthenList(final DataInputStream dataInputStream) {
        strengthenList = new NetData.TroopList(dataInputStream);
    }
    
    public final MapScene getScene() {
        return scene;
    }
    
    public final void setStrengthenResult(final DataInputStream dataInputStream) {
        strengthenResult = NetReader.readInt(dataInputStream);
    }
    
    public final BattleManager getBattle() {
        return battle;
    }
    
    public final void setPersonInfos(final DataInputStream dataInputStream) {
        personInfos = new NetData.PersonInfos(dataInputStream);
    }
    
    public final NetData.TroopList getStrengthenList() {
        return strengthenList;
    }
    
    public final void setUnequipResult(final DataInputStream dataInputStream) {
        // A null stream clears the previous unequip result instead of parsing one.
        if (dataInputStream == null) {
            unequipResult = null;
        }
        else {
            unequipResult = new NetData.Buff(dataInputStream);
        }
    }
    
    public final int getStrengthenResult() {
        return strengthenResult;
    }
    
    public final void setTrainingResult(final DataInputStream dataInputStream) {
        // As with the unequip result, a null stream clears the stored training result.
        if (dataInputStream == null) {
            trainingResult = null;
        }
        else {
            trainingResult = new NetData.Event(dataInputStream);
        }
    }
    
    public final NetData.PersonInfos getPersonInfos() {
        return personInfos;
    }
    
    public final void setWearResult(final DataInputStream dataInputStream) {
        wearResult = new NetData.Split(dataInputStream);
    }
    
    public final NetData.Buff getUnequipResult() {
        return unequipResult;
    }
    
    /**
     * Uses the same count guard as readMessages: a negative count, or one larger than the bytes
     * still available, yields an empty array with nothing more read, so cards is never null after
     * this call. For example, count 2 with 40 bytes left reads two Attribute records.
     */
    public final void setCards(final DataInputStream dataInputStream) {
        final int count = NetReader.readInt(dataInputStream);
        if (count < 0 || count > remaining(dataInputStream)) {
            cards = new NetData.Attribute[0];
            return;
        }
        cards = new NetData.Attribute[count];
        for (int i = 0; i < cards.length; ++i) {
            cards[i] = new NetData.Attribute(dataInputStream);
        }
    }
    
    /**
     * Returns the number of bytes the stream can supply without blocking. An IOException counts as
     * 0, which makes any positive count fail the guards in readMessages and setCards.
     */
    private static int remaining(final DataInputStream dataInputStream) {
        try {
            return dataInputStream.available();
        }
        catch (IOException ex) {
            return 0;
        }
    }
    
    public final NetData.Split getWearResult() {
        return wearResult;
    }
    
    public final void setOfferingGodInfo(final DataInputStream dataInputStream) {
        offeringGodInfo = new NetData.ResourceTable(dataInputStream);
    }
    
    public final NetData.IntPair getMeditationResult() {
        return meditationResult;
    }
    
    /**
     * Reads an int result, then a long coin total and an int power value in that order. The last
     * two are stored directly on the SceneManager walker, so its totals change as soon as the
     * reply is parsed.
     */
    public final void readOfferingResult(final DataInputStream dataInputStream) {
        offeringResult = NetReader.readInt(dataInputStream);
        SceneManager.getInstance().walker.coins = NetReader.readLong(dataInputStream);
        SceneManager.getInstance().walker.power = NetReader.readInt(dataInputStream);
    }
    
    public final int getOpenPacksResult() {
        return openPacksResult;
    }
    
    public final void setMeditationResult(final DataInputStream dataInputStream) {
        meditationResult = new NetData.IntPair(dataInputStream);
    }
    
    public final int getKind() {
        return kind;
    }
    
    public final void setTrainingInfo(final DataInputStream dataInputStream) {
        trainingInfo = new NetData.Lineup(dataInputStream);
    }
    
    public final ArrayList getMessages() {
        return messages;
    }
    
    public final void setHeroCopies(final DataInputStream dataInputStream) {
        heroCopies = new NetData.CityList(dataInputStream);
    }
    
    public final String getDetail() {
        return detail;
    }
    
    public final void setOpenPacksResult(final DataInputStream dataInputStream) {
        openPacksResult = NetReader.readInt(dataInputStream);
    }
}
