package com.e.forms;

import com.galvilin.BattleManager;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.weltazo.CopyInfo;
import com.weltazo.Task;
import com.zenvevan.BattleController;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;
import com.app.util.ImageCache;
import app.render.BitmapImage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * MenuPanel控件，战斗进度界面
 */
public final class InstanceForm extends MenuPanel {
  /**
   * Task whose battle this form runs. showBattleResult, loadItem and ResultConfirmListener read
   * it, so it must be set before any of them runs.
   */
  public static Task stage;

  /**
   * Index into copyIds, set by onAction as page * 6 + cell. showBattleResult and
   * BattleStartListener read it later.
   */
  static int slotIndex; // 卡牌格子槽位

  // 最低等级
  public static int minLevel = 0;

  // 当前等级
  public static int currentLevel = 0;

  static boolean battleWon = false;

  /**
   * Filled only by loadConfig. Entry i is drawn on carousel page i / 6, in cell i % 6.
   */
  public static int[] copyIds;

  /**
   * -1 means none. When set, loadItem opens the page holding this id instead of defaultCopyId,
   * then resets it to -1.
   */
  public static int pendingCopyId = -1;

  public static int defaultCopyId = 0;

  /**
   * True only after loadConfig has read a whole record, and false after any read failure.
   */
  public static boolean loaded = false;

  /**
   * battleWon is cleared first and set before the dialog opens, because ResultConfirmListener
   * reads it once the dialog is confirmed.
   */
  public static void showBattleResult() {
    ResultConfirmListener resultListener = new ResultConfirmListener();
    battleWon = false;
    if (BattleManager.won) {
      String summary = "\u6218\u6597\u80dc\u5229#"
          + BattleManager.reward.describe();
      // The task is submitted only when the chosen entry's id equals the stage's copy id and
      // WorldForm.maxLevel equals the stage's task id.
      if (stage.getCopyId() == copyIds[slotIndex]
          && WorldForm.maxLevel == stage.getKey()) {
        GameManager.sendRequest(ServerTarget.npc, CommandName.submitTask,
            Integer.valueOf(SceneManager.getInstance().walker.getUid()),
            Integer.valueOf(stage.getKey()));
        battleWon = true;
      }
      String[] overlayOptions = new String[]{"\u786e\u5b9a"};
      GameManager.showChoiceDialog(resultListener, "\u8be6\u60c5", summary,
          overlayOptions);
    } else {
      String[] defaultOptions = new String[]{"\u786e\u5b9a"};
      GameManager.showOptionsDialog(resultListener, "\u8be6\u60c5",
          "\u6218\u6597\u5931\u8d25", 1, defaultOptions);
    }
  }

  /**
   * The menu is closed before the battle state takes over. The replay's state is reset to 0 before
   * the battle starts.
   */
  static void enterBattle(InstanceForm form) {
    form.manager.closeSubMenu();
    BattleManager replayManager = form.session.getBattle();
    replayManager.setState((byte) 0);
    BattleController.battleActive = BattleManager.won;
    GameManager.getInstance().battleState.startBattle();
    GameManager.getInstance().battleState.setBattle(
        replayManager);
  }

  /**
   * Record layout: int count, then count copy ids, then defaultCopyId, minLevel and currentLevel,
   * all as 4-byte DataInputStream ints. For example, count 2 means 4 + 8 + 12 = 24 bytes. A failed
   * read leaves fields read earlier with their new values.
   */
  public static void loadConfig(InputStream in) {
    DataInputStream inputStream = new DataInputStream(new BufferedInputStream(
        in));

    try {
      int count = inputStream.readInt();
      // A negative count throws here. The exception is caught below and leaves loaded false.
      copyIds = new int[count];
      for (int i = 0; i < count; i++) {
        int copyId = inputStream.readInt();
        copyIds[i] = copyId;
      }
      defaultCopyId = inputStream.readInt();
      minLevel = inputStream.readInt();
      currentLevel = inputStream.readInt();

      loaded = true;
    } catch (Exception exception) {
      exception.printStackTrace();
      loaded = false;
    }
  }

  @Override
  public final void onAction(int action, int value) {
    // At least 5 stamina is needed. Otherwise only the overlay text is shown and slotIndex keeps
    // its old value.
    if (player.stamina >= 5) {
      Carousel carousel = (Carousel) manager.getSubPanel().findById(1);
      // Each carousel page holds six cells. For example, page 2, cell 3 gives slotIndex 15. A cell
      // past copyIds (a copy not open yet, drawn with the unknown icon) does nothing.
      if (carousel.getCurrentPage() * 6 + value >= copyIds.length) {
        return;
      }
      slotIndex = carousel.getCurrentPage() * 6 + value;

      int copyId = copyIds[slotIndex];
      CopyInfo copyDef = resources.getCopy(copyId);

      BattleStartListener battleListener = new BattleStartListener(this);

      // Each entry uses a "&0xRRGGBB&" colour tag and ends with "#", the same markup
      // showBattleResult uses.
      String info = "";
      info += "&0xAEFEFC&" + copyDef.getCopyName() + "#";
      info += "&0xFF8000&\u4F53\u529B\u6D88\u8017\uFF1A5#";
      info += "&0xffff00&\u94F6\u5E01\u5956\u52B1\uFF1A&0xffffff&"
          + copyDef.getCoinReward() + "#";
      info += "&0xffff00&\u5386\u7EC3\u5956\u52B1\uFF1A&0xffffff&"
          + copyDef.getExpReward() + "#";
      if (!copyDef.getDropNames().equals("")) {
        info += "&0xffff00&\u6389\u843D\u7269\u54C1\uFF1A&0xffffff&"
            + copyDef.getDropNames() + "#";
      }
      info += "#";

      String[] options = new String[]{"\u6218\u6597"};
      GameManager.showOptionsDialog(battleListener, "\u8be6\u60c5", info, 0,
          options);
    } else {
      GameManager.getInstance().setOverlayText(
          "\u4F53\u529B\u4E0D\u8DB3");
    }
  }

  @Override
  public final void loadItem(Container container) {
    Panel panel = (Panel) container;
    panel.scrollable = false;
    // A null id list skips all layout, and pendingCopyId is then not reset.
    int[] cityCopyIds = resources.getCity(stage.getStageCityId())
        .getList0();
    if (cityCopyIds != null) {
      int itemCount = cityCopyIds.length;
      Carousel carousel = (Carousel) panel.findById(1);
      carousel.layoutItems(itemCount, 6);

      // Finds the position of pendingCopyId if it is set, otherwise of defaultCopyId. Position 13
      // opens page 2, and a missing id opens page 0.
      int initPosition = -1;
      for (int i = 0; i < cityCopyIds.length; i++) {
        if (pendingCopyId != -1) {
          if (cityCopyIds[i] == pendingCopyId) {
            initPosition = i;
            break;
          }
        } else if (cityCopyIds[i] == defaultCopyId) {
          initPosition = i;
          break;
        }
      }
      int pageIndex = (initPosition != -1) ? (initPosition / 6) : 0;
      carousel.setCurrentPage(pageIndex);

      // The first pass hides every label and sets the placeholder icon. Cells without a matching
      // copyIds entry stay that way.
      BitmapImage unknownIcon = ImageCache.getInstance().getImage(
          "/img/common/fbg.png");
      Cell[][] cells = carousel.cells;
      for (int pi = 0; pi < cells.length; pi++) {
        Cell row = cells[pi][0];
        for (int ci = 0; ci < row.getChildren().size(); ci++) {
          Cell card = (Cell) row.getChildren().get(ci);
          ArrayList children = card.getChildren();
          for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            Component comp = (Component) iterator.next();
            if (comp instanceof Label) {
              ((Label) comp).hide();
            } else if (comp instanceof ScrollTextBox) {
              ((ScrollTextBox) comp).setWrappedText("");
              ((ScrollTextBox) comp).setText("");
              ((ScrollTextBox) comp).resetIconAlign();
              ((ScrollTextBox) comp).setIcon(unknownIcon);
            }
          }
        }
      }

      // Assumes the carousel has at least copyIds.length cells, so that cell i / 6, i % 6 exists.
      if (copyIds != null) {
        for (int i = 0; i < copyIds.length; i++) {
          Cell row = carousel.cells[i / 6][0];
          Cell card = (Cell) row.getChildren().get(i % 6);
          ArrayList children = card.getChildren();
          int copyId = copyIds[i];
          CopyInfo copyDef = resources.getCopy(copyId);
          System.out.println("InstanceForm.setInstancePanel()next"
              + defaultCopyId);
          for (int ci = 0; ci < children.size(); ci++) {
            Component comp = (Component) children.get(ci);
            if (comp instanceof ScrollTextBox) {
              String name = "&0xffff00&" + copyDef.getCopyName();
              ((ScrollTextBox) comp).setWrappedText(name);

              // Every icon is fbt while currentLevel <= minLevel. After that, only the entry whose
              // getKey equals currentLevel gets fbk.
              BitmapImage cardIcon = currentLevel <= minLevel ? ImageCache
                  .getInstance().getImage("/img/common/fbt.png")
                  : (copyDef.getKey() == currentLevel ? ImageCache
                      .getInstance().getImage("/img/common/fbk.png")
                      : ImageCache.getInstance().getImage(
                          "/img/common/fbt.png"));
              ((ScrollTextBox) comp).setListAlign(1);
              ((ScrollTextBox) comp).resetIconAlign();
              ((ScrollTextBox) comp).setIcon(cardIcon);
            } else if (comp instanceof Label) {
              // The label is shown only for entries whose id is at most currentLevel.
              if (copyIds[i] <= currentLevel) {
                ((Label) comp).show();
              } else {
                ((Label) comp).hide();
              }
            }
          }
        }
        // Consumed once, so the next load falls back to defaultCopyId.
        pendingCopyId = -1;
      }

    }
  }

  @Override
  public final void onRelease(int action, int value) {
  }

  @Override
  public final void touchItem(Container container) {
  }
}
