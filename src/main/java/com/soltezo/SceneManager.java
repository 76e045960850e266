/*
 * Keeps the single active screen, either the world map or a map scene, and routes drawing and
 * touches to it by scene type. enterScene sends server requests and then reads the resulting world
 * map or scene from GameSession. enterScene, draw and handleTouch all synchronize on this object,
 * so a frame or touch never runs partway through a switch. The walker field must be set before any
 * scene is built, because MapScene and WorldMap copy it when they are constructed.
 */
package com.soltezo;

import app.render.CanvasPainter;
import com.app.util.PersonCardConverter;
import com.solromex.PlayerInfo;
import com.solromex.Reward;
import com.solromex.Sprite;
import com.card.GameMIDlet;
import com.zenvevan.GameManager;
import com.zenvevan.StatusPoller;
import com.zenvevan.TouchEvent;
import com.net.GameSession;
import com.net.NetData;
import com.net.NetReader;
import com.net.Protocol;

import java.io.DataInputStream;
import java.util.ArrayList;

public final class SceneManager {

    private static SceneManager instance = null;
    public PlayerInfo walker;
    private MapScene currentScene;
    /**
     * 0 is the world map, 1 a city, and 2 and 3 the scenes from the senceCopy and senceHeroCopy
     * requests; this value picks the branch in draw and handleTouch.
     */
    private int sceneType = 0;
    public boolean paused = false;
    public RouteHint overlay = new RouteHint(this);
    private WorldMap worldMap;

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    /**
     * Clears both references first, so draw and touch show nothing if the session returns null.
     * param is used only for type 3, and playerCount only for type 1, where 0 resets the walker.
     * Each getScene or getWorldMap call reads the session right after the request it depends on.
     */
    public final synchronized void enterScene(int type, int param, int cityId, int playerCount) {
        currentScene = null;
        worldMap = null;
        GameManager.pauseMedia();
        GameManager.sendRequest(Protocol.ServerTarget.role, Protocol.CommandName.roleState, GameMIDlet.roleId);
        sceneType = type;
        switch (type) {
            case 0:
                StatusPoller.getInstance().clearWaiting();
                GameManager.sendRequest(Protocol.ServerTarget.sence, Protocol.CommandName.senceTheWorld, GameMIDlet.roleId);
                worldMap = GameSession.getInstance().getWorldMap();
                break;
            case 1:
                GameManager.sendRequest(Protocol.ServerTarget.role, Protocol.CommandName.roleAttr, walker.getUid());
                NetData.PersonInfos bag = GameSession.getInstance().getPersonInfos();
                if (bag != null) {
                    // The bag is converted to cards only when the session has person infos.
                    SceneState.cardList = (ArrayList) PersonCardConverter.toCards(bag);
                }
                GameManager.sendRequest(Protocol.ServerTarget.sence, Protocol.CommandName.senceCity, GameMIDlet.roleId, cityId);
                currentScene = GameSession.getInstance().getScene();
                GameManager.sendRequest(Protocol.ServerTarget.npc, Protocol.CommandName.pathfinding, GameMIDlet.roleId);
                if (currentScene instanceof CityScene) {
                    // The scene stays locked while uiControl is sent and, when playerCount is 0,
                    // while the walker is placed 80 pixels left of the first decoration; that case
                    // needs at least one decoration.
                    synchronized (currentScene) {
                        GameManager.sendRequest(Protocol.ServerTarget.uiControl, Protocol.CommandName.uiControl, GameMIDlet.roleId);
                        if (playerCount == 0) {
                            walker.setPosition(26700, 43100);
                            currentScene.setStartPosition(currentScene.decorations[0].x - 80, currentScene.decorations[0].y);
                        }
                    }
                    StatusPoller.getInstance().clearWaiting();
                    break;
                }
                break;
            case 2:
                StatusPoller.getInstance().clearWaiting();
                GameManager.sendRequest(Protocol.ServerTarget.sence, Protocol.CommandName.senceCopy, GameMIDlet.roleId, cityId);
                currentScene = GameSession.getInstance().getScene();
                GameManager.sendRequest(Protocol.ServerTarget.uiControl, Protocol.CommandName.uiControl, GameMIDlet.roleId);
                break;
            case 3:
                StatusPoller.getInstance().clearWaiting();
                GameManager.sendRequest(Protocol.ServerTarget.sence, Protocol.CommandName.senceHeroCopy, GameMIDlet.roleId, param, cityId);
                currentScene = GameSession.getInstance().getScene();
                GameManager.sendRequest(Protocol.ServerTarget.uiControl, Protocol.CommandName.uiControl, GameMIDlet.roleId);
                break;
        }
    }

    /**
     * Types 1, 2 and 3 all draw the current scene; unknown types draw nothing.
     */
    public final synchronized void draw(CanvasPainter dc) {
        switch (sceneType) {
            case 0:
                if (worldMap != null) {
                    worldMap.draw(dc);
                    return;
                }
                return;
            case 1:
                if (currentScene != null) {
                    currentScene.draw(dc);
                    return;
                }
                return;
            case 2:
            case 3:
                if (currentScene != null) {
                    currentScene.draw(dc);
                    return;
                }
                return;
        }
    }

    /**
     * Mirrors draw; type 1 also prints trace lines.
     */
    public final synchronized void handleTouch(TouchEvent event) {
        switch (sceneType) {
            case 0:
                if (worldMap != null) {
                    worldMap.handleEvent(event);
                    return;
                }
                return;
            case 1:
                System.out.println("SenceManager.Touch()");
                if (currentScene != null) {
                    System.out.println("SenceManager.Touch()2");
                    currentScene.handleEvent(event);
                    return;
                }
                return;
            case 2:
            case 3:
                if (currentScene != null) {
                    currentScene.handleEvent(event);
                    return;
                }
                return;
        }
    }

    /**
     * Reads an NPC id and a chapter list for the overlay, then an int count and that many id and
     * level pairs for the city scene. Any exception is printed, including a ClassCastException
     * when the scene is not a CityScene. By then the overlay has already been updated.
     */
    public final void loadSceneData(DataInputStream dis) {
        try {
            int npcId = NetReader.readInt(dis);
            NetData.ChapterList chapterList = new NetData.ChapterList(dis);
            overlay.setChapter(chapterList, npcId);
            int listSize = dis.readInt();
            int[] idArray = new int[listSize];
            int[] levelArray = new int[listSize];
            for (int i = 0; i < listSize; i++) {
                idArray[i] = dis.readInt();
                levelArray[i] = dis.readInt();
            }
            ((CityScene) currentScene).updateLevels(idArray, levelArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches NPC layers against the target that computeRoute stored in the walker. Returns null
     * outside a city scene or when no NPC matches.
     */
    public final Reward findPlayerNpc() {
        if (currentScene instanceof CityScene) {
            Sprite[] allNpcs = currentScene.npcs;
            for (int i = 0; i < allNpcs.length; i++) {
                if (allNpcs[i].layer == walker.getTarget()) {
                    // A matching NPC must be a Reward, or the cast throws.
                    return (Reward) allNpcs[i];
                }
            }
        }
        return null;
    }

    public final MapScene getScene() {
        return currentScene;
    }

    public final WorldMap getWorldMap() {
        return worldMap;
    }

    public final RouteHint getOverlay() {
        return overlay;
    }
}
