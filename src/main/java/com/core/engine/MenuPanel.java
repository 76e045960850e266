/*
 * Base for menu behaviors: MenuFactory sets manager and player and calls loadItem once, then
 * routes per-frame touchItem calls and button actions to it.
 */
package com.core.engine;

import com.solromex.PlayerInfo;
import com.game.ui.Container;
import com.weltazo.DataTables;
import com.net.GameSession;

/** 菜单行为基类：处理菜单容器的加载、绘制回调与按钮动作 */
public abstract class MenuPanel {
    public PlayerInfo player;
    public DataTables resources = DataTables.getInstance();
    public GameSession session = GameSession.getInstance();
    public MenuManager manager;

    public abstract void loadItem(Container item);

    public abstract void touchItem(Container item);

    public abstract void onAction(int action, int index);

    public abstract void onRelease(int action, int index);
}
