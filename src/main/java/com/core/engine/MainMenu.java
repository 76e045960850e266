/*
 * Draws the six-button shortcut bar and turns touches on the main screen into menu changes. The
 * constructor opens the menu.bin record that closeContainer(-8) maps to and builds buttons 100 to
 * 105. handleTouch runs only in game-manager state 4: it checks the buy and help areas, then
 * hit-tests the bar and switches on the button id, setting SceneState flags before opening a
 * container through MenuManager.closeContainer. syncRoleInfo requests role attributes and
 * refreshes SceneState.cardList from the session.
 */
package com.core.engine;

import android.graphics.Rect;

import app.render.CanvasPainter;

import com.app.util.PersonCardConverter;
import com.solromex.PlayerInfo;
import com.card.GameMIDlet;
import com.ui.form.MainMenuForm;
import com.e.forms.EmbattleForm;
import com.game.ui.CardLayout;
import com.game.ui.MenuButton;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;
import com.net.GameSession;
import com.net.NetData.PersonInfos;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;
import com.soltezo.SceneState;

import java.util.ArrayList;

/** 主菜单 */
public final class MainMenu {
    public static int selectedKey = -1;
    public static int mode = 0;
    private CardLayout shortcutMenu;
    /**
     * Package-visible so ConfirmListener can change stamina and power after a purchase; it is
     * taken from SceneManager's walker when the menu is built.
     */
    PlayerInfo player;
    private Rect buyRect;
    private Rect helpRect;
    private int coinCount = 0;
    private int staminaCount = 0;

    public MainMenu() {
        // closeContainer(-8) calls setActiveContainer(7), so record 7 of menu.bin is loaded and
        // given a behavior.
        GameManager.getInstance().engine.closeContainer(-8);
        player = SceneManager.getInstance().walker;

        // Android Rect takes left, top, right, bottom, and contains excludes right and bottom, so
        // buyRect accepts x 302 to 376 and y 57 to 82.
        buyRect = new Rect(302, 57, 377, 83);
        helpRect = new Rect(330, 27, 377, 52);

        String[] labels = {"主界面", "英雄包", "竞技场", "合成", "系统", "聊天"};
        MenuButton[] buttons = new MenuButton[6];
        // Ids 100 to 105 are the cases of the switch in handleTouch, in the same order as the
        // labels above.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new MenuButton(100 + i);
        }
        shortcutMenu = new CardLayout(buttons);
    }

    public static void syncRoleInfo() {
        // 获取角色信息
        GameManager.sendRequest(ServerTarget.role, CommandName.roleAttr,
                GameMIDlet.roleId);

        // Reads whatever person list the session holds at this moment; a null list leaves
        // SceneState.cardList as it was.
        PersonInfos personList = GameSession.getInstance().getPersonInfos();
        if (personList != null) {
            SceneState.cardList = (ArrayList) PersonCardConverter.toCards(personList);
        }
    }

    public final void paint(CanvasPainter painter) {
        // Only scenes 10 and 12 show the bar; every bar press sets scene 10 and the hero-pack
        // button sets 12.
        switch (SceneState.sceneId) {
            case 10:
            case 12:
                if (shortcutMenu != null) {
                    shortcutMenu.draw(painter);
                }
                break;
            default:
                break;
        }
    }

    public final boolean handleTouch(TouchEvent event) {
        int buttonId;
        // Any other state leaves the touch unconsumed.
        if (GameManager.getInstance().state != 4) {
            return false;
        } else {
            int screenX = event.getScreenX();
            int screenY = event.getScreenY();
            // Scene 11 swallows every touch without a hit test.
            if (SceneState.sceneId != 11) {
                // The buy and help areas are ignored while input is locked, and neither returns,
                // so the same touch still reaches the bar hit test below.
                if (!SceneState.lockInput) {
                    if (buyRect.contains(screenX, screenY)) {
                        GameManager.showMessageDialog(new ConfirmListener(this),
                                "确认要花费20两金币购买40点体力吗", new String[]{"确定", "取消"});
                    } else if (helpRect.contains(screenX, screenY)) {
                        // Makes MenuFactory.createBehavior choose RechargeForm instead of
                        // AthleticsForm for a container whose layer is -13; the arena button
                        // clears it.
                        SceneState.battleStarted = true;
                        GameManager.sendCommand(-13);
                    }
                }

                if (shortcutMenu != null) {
                    buttonId = shortcutMenu.hitTest(screenX, screenY);
                } else {
                    buttonId = -1;
                }

                if (buttonId == -1) {
                    return false;
                } else {
                    System.out.println("MainMenu.MenuFunc()快捷键：" + buttonId);

                    // Every bar press first unlocks input, drops the picked card and returns to
                    // scene 10, so each case starts from the same state and overrides only what it
                    // needs.
                    GameMIDlet.closeInput();
                    SceneState.lockInput = false;
                    SceneState.cardPicked = false;
                    SceneState.sceneId = 10;

                    switch (buttonId) {
                        case 100:  // 主界面
                            SceneState.menuOpen = true;
                            SceneState.cardSelected = false;
                            GameManager.refreshRoleState();
                            syncRoleInfo();
                            // reset drops both panels before record 7 is requested, so
                            // setActiveContainer finds nothing open and empties the image cache
                            // before loading.
                            GameManager.getInstance().engine.reset();
                            GameManager.getInstance().engine.closeContainer(-8);
                            return true;
                        case 101:  // 英雄包
                            SceneState.sceneId = 12;
                            EmbattleForm.setDragMode(true);
                            SceneState.lockInput = true;
                            // Loads record 42; the synthesis button opens the same record with
                            // drag mode off instead of on.
                            GameManager.getInstance().engine.closeContainer(-43);
                            GameManager.startGuide(1);
                            return true;
                        case 102:  // 竞技场
                            SceneState.menuOpen = true;
                            SceneState.cardSelected = false;
                            SceneState.battleStarted = false;
                            GameManager.sendCommand(-13);
                            GameManager.startGuide(2);
                            return true;
                        case 103:  // 合成
                            SceneState.lockInput = true;
                            EmbattleForm.setDragMode(false);
                            GameManager.getInstance().engine.closeContainer(-43);
                            GameManager.startGuide(3);
                            return true;
                        case 104:  // 系统
                            SceneState.lockInput = true;
                            GameManager.getInstance().engine.closeContainer(-45);
                            break;
                        case 105:  // 聊天
                            SceneState.lockInput = true;
                            MainMenuForm.isDemo = false;
                            GameManager.getInstance().engine.closeContainer(-3);
                            return true;
                        default:
                            return true;
                    }

                    return true;
                }
            } else {
                return true;
            }
        }
    }

}
