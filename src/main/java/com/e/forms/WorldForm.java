/*
 * Builds the world instance selection list and handles taps on it. loadItem reads table 13 from
 * resources and keeps the Tasks of one type whose key does not exceed the static maxLevel, or all
 * of them when maxLevel is 0 or -1. It sorts them by key with FormItemComparator, builds a label
 * per task, and gives each button in the grid cell with id 2 an icon and a city name. onAction
 * indexes the same cityList by cell index, so loadItem must run first. A city tap stores the task
 * in InstanceForm.stage and sends server requests, while option 12 leaves the panel.
 */
package com.e.forms;

import app.render.BitmapImage;
import app.render.TextMeasurer;
import com.app.util.ImageCache;
import com.core.engine.MainMenu;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.SelectorPanel;
import com.weltazo.MonsterInfo;
import com.weltazo.Task;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** 世界副本选择面板 */
public final class WorldForm extends MenuPanel {

    /**
     * Compared with fixed constants in two places: in onAction it decides whether a quests request
     * is sent for the task at maxLevel, and in loadItem it decides whether that task's label also
     * gets the completion suffix.
     */
    public static int mode;

    public static int selectedId = -1;

    public static int pendingAction = 0;

    public static int scrollOffset = 0;

    private static int lastClickTime = 0;
    /** 关卡信息列表 */
    private ArrayList cityList;
    /** 副本名称标签数组 */
    private String[] labels;

    /** 玩家最大可进入等级 */
    public static int maxLevel;
    
    /**
     * 处理副本选择交互：选中副本、发送请求、或返回
     * @param optionId 按钮ID
     * @param cellIndex 网格单元下标
     */
    @Override
    public final void onAction(int optionId, int cellIndex) {
        // Option 11 is a tap on a grid cell; cellIndex is used directly as an index into cityList,
        // which loadItem sorted by ascending key.
        switch (optionId) {
            case 11:
                // Cells past the end of cityList have no task and were given the locked icon by
                // loadItem, so an overlay message is shown instead of sending a request.
                if (cellIndex < cityList.size()) {
                    Task selected = (Task) cityList.get(cellIndex);
                    InstanceForm.stage = selected;
                    // The extra quests request goes out only in that one mode and only for the
                    // task whose key equals maxLevel; when maxLevel is -1 no key matches.
                    if (mode == 16695625 && selected.getKey() == maxLevel) {
                        GameManager.sendRequest(ServerTarget.npc, CommandName.quests,
                            Integer.valueOf(player.getUid()), Integer.valueOf(selected.getKey()));
                    }
                    // The task's getStageCityId value serves as the instance id here and in
                    // loadItem, where it keys getCity.
                    int instanceId = ((Task) cityList.get(cellIndex)).getStageCityId();
                    // The copy list request carries the player uid, maxLevel and the instance id;
                    // maxLevel can be -1 here if loadItem replaced a 0.
                    GameManager.sendRequest(ServerTarget.sence, CommandName.senceCopyList,
                        Integer.valueOf(player.getUid()), Integer.valueOf(maxLevel), Integer.valueOf(instanceId));
                    GameManager.sendCommand(-42);
                } else {
                    GameManager.getInstance().setOverlayText("\u57ce\u5e02\u672a\u5f00\u542f"); // "城市未开启"
                }
                break;
            case 12:
                // Leaving the panel: the scene id is set before the role info sync and the engine
                // reset run, and the container is closed last.
                SceneState.sceneId = 10;
                MainMenu.syncRoleInfo();
                GameManager.getInstance().engine.reset();
                GameManager.getInstance().engine.closeContainer(-8);
                break;
        }
    }

    @Override
    public final void touchItem(Container view) {
    }

    @Override
    public final void onRelease(int optionId, int cellIndex) {
    }

    @Override
    public final void loadItem(Container view) {
        SelectorPanel panel = (SelectorPanel) view;
        // Table 13 maps keys to Task objects; only the values are used, and HashMap iteration
        // order does not matter because the list is sorted afterwards.
        HashMap hashMap = resources.getTable(13);
      cityList = new ArrayList();
System.out.println("WorldForm.init()"+maxLevel);
        
        // A maxLevel of 0 becomes -1, which the filter treats as no limit; the change stays in the
        // static field, so onAction and later loads also see -1.
        if (maxLevel == 0) {
            maxLevel = -1;
        }
        for (Object key : hashMap.keySet()) {
            Task t = (Task)hashMap.get(key);
            if (t.getType() == 12563963 && (t.getKey() <= maxLevel || maxLevel == -1)) {
                    cityList.add(t);
            }
        }
        // Sorting by ascending key ties list position to grid position, the order onAction relies
        // on when it reads cityList by cell index.
        Collections.sort(cityList, new FormItemComparator(this));
        int count = cityList.size();
        labels = new String[count];
        // Each label is the task name, a separator and the failure text. The task whose key equals
        // maxLevel gets no suffix unless mode is 65391561; every other task gets the &0x00ff00&
        // suffix. For example, with maxLevel 5 and keys 3, 4 and 5, only keys 3 and 4 get it.
        for(int i = count-1; i >=0; i--) {
            Task t = (Task)cityList.get(i);

            if(t.getKey() == maxLevel && mode != 65391561) {
                labels[i] = t.getTaskName() + "\uFF0C" + t.getFailureText();
            }else {
                labels[i] = t.getTaskName() + "\uFF0C" + t.getFailureText()+ "&0x00ff00&(\u5df2\u5b8c\u6210)";
            }
        }

        // Children are walked by position, and i counts every child, Button or not. The i-th
        // child, if it is a Button, gets the i-th task's city name and the available icon; Buttons
        // past the task count get the locked icon.
        Cell gridCell = (Cell) panel.findById(2);
        BitmapImage spriteAvailable = ImageCache.getInstance().getImage("/img/icon/world/fb1.png");
        BitmapImage spriteLocked = ImageCache.getInstance().getImage("/img/icon/world/fb2.png");
System.out.println("WorldForm.init()"+cityList.size());
        for (int i = 0; i < gridCell.getChildren().size(); i++) {
            Component child = (Component) gridCell.getChildren().get(i);
            if (child instanceof Button) {
                if (i < cityList.size()) {
                    int instanceId = ((Task) cityList.get(i)).getStageCityId();
                    MonsterInfo stageData = resources.getCity(instanceId);
                    ((Button) child).setIcon(spriteAvailable);
                    ((Button) child).setLabel(stageData.getCityName(), 1, 16773662, TextMeasurer.getDefault());
                } else {
                    ((Button) child).setIcon(spriteLocked);
                }
            }
        }
    }

}
