/*
 * Drives a drag-and-drop lineup screen made of a paged waiting list (six cells a page, filled from
 * player.buffs) and a nine-cell grid (filled from player.skills plus the leader, player.model).
 * loadItem requests the embattle attributes, picks the title and hint by dragEnabled, and redraws
 * both areas. touchItem takes the drag's two buttons, maps each actionIndex to a card through
 * findCardAt, and sends an embattle request when dragging or a merge request when not. Only in
 * some embattleMode values does it also move cards between the lists and redraw. The static
 * embattleMode and dragEnabled can be set through loadSelectedMode and setDragMode, and they apply
 * to every instance.
 */
package com.e.forms;

import com.core.engine.MenuFactory;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.net.NetData.PlayerItem;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneState;
import com.app.util.ImageCache;
import com.solromex.CardView;
import app.render.BitmapImage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class EmbattleForm extends MenuPanel {
  /**
   * Maps formation position minus 1 (the item's position field) to grid cell 0-8. Position 1 is
   * cell 4, and position 8 is cell 0. toSlotIndex is the inverse.
   */
  public static final int[] SLOT_ORDER = new int[]{4, 3, 2, 8, 1, 5,
      7, 0, 6};

  public static int selectedLineupIndex = -1;

  /**
   * 阵型模式
   */
  public static int embattleMode = -1;

  private static int pendingOp = 0;

  /**
   * True selects the lineup handling in touchItem and its title and hint; false selects the merge
   * handling.
   */
  public static boolean dragEnabled = false;

  private ScrollTextBox hintText;

  private BitmapImage titleImage;

  /**
   * Waiting-list page saved on each drop so refreshWaitPanel reopens it after a redraw.
   */
  private int page;

  private ScrollTextBox titleBox;

  private SelectorPanel lineupPanel;

  /**
   * Set only by refreshWaitPanel, and read by findCardAt and touchItem, so a load must run before
   * any drop is handled.
   */
  private Carousel waitList;

  /**
   * Any button outside grid cell 5 counts as waiting zone 1, whichever panel it sits in.
   */
  private int zoneOf(Button card) {
    Cell grid = (Cell) manager.getMainPanel().findById(5);
    return grid.containsComponent(card) ? 2 : 1;
  }

  /**
   * Slots 0-5 are waiting cells on the current page, and slots 6 and up are grid cells offset by
   * 6. The leader is checked first. An empty slot gives null. Every position read here must be
   * 1-9.
   */
  private PlayerItem findCardAt(int slot) {
    if (slot >= 6) {
      // Slot 7 is grid cell 1, and SLOT_ORDER holds 1 at index 4, so that cell belongs to the card
      // at position 5.
      if (SLOT_ORDER[player.model.position - 1] == slot - 6) {
        return player.model;
      }
      for (int ci = 0; ci < player.skills.size(); ci++) {
        if (SLOT_ORDER[((PlayerItem) player.skills.get(ci)).position - 1] == slot - 6)
          return (PlayerItem) player.skills.get(ci);
      }
    } else {
      // Waiting slots are relative to the page, so page 1, slot 2 gives buffs[8].
      int index = waitList.getCurrentPage() * 6 + slot;
      if (index < player.buffs.size()) {
        return (PlayerItem) player.buffs.get(index);
      }
    }
    return null;
  }

  /**
   * Lays the carousel out for the buff count, restores the saved page, blanks every cell, then
   * gives the k-th button overall the icon of buffs[k].
   */
  private void refreshWaitPanel() {
    if (manager.getMainPanel() == null)
      return;
    if (player.buffs == null) {
      return;
    }
    // An empty buff list is laid out as one item, not zero.
    int itemCount = player.buffs.size() == 0 ? 1 : player.buffs.size();
    System.out.println("LineupForm.setWaitForm()" + itemCount);

    waitList = (Carousel) manager.getMainPanel().findById(2);

    waitList.layoutPages(itemCount, 6);
    // The saved page can point past the new page count after cards leave the list, and then page 0
    // opens.
    if (page < waitList.cells.length) {
      waitList.setCurrentPage(page);
    } else {
      waitList.setCurrentPage(0);
    }

    // Blanking first keeps cells past the end of the list from showing icons left over from an
    // earlier draw.
    clearWaitCells();
    Cell[][] cells = waitList.getCells();
    int slot = 0;
    for (int index = 0; index < cells.length; index++) {
      Cell card = cells[index][0];
      for (int ci = 0; ci < card.getChildren().size(); ci++) {
        Component comp = (Component) card.getChildren().get(ci);
        if (slot < player.buffs.size()) {
          int cardId = ((PlayerItem) player.buffs.get(slot)).classId;
          int level = ((PlayerItem) player.buffs.get(slot)).level;
          BitmapImage icon = CardView
              .createCardIcon(cardId, level);
          ((Button) comp).setIcon(icon);
        }
        // slot counts children across all pages, so the k-th child overall shows buffs[k].
        // Children past the list keep the cleared state.
        slot++;
      }
    }
  }

  /**
   * Reads one int. If the read fails, the assignment never happens and the earlier mode stays.
   */
  public static void loadSelectedMode(DataInputStream dis) {
    try {
      embattleMode = dis.readInt();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void setDragMode(boolean enabled) {
    dragEnabled = enabled;
  }

  // 九宫格位置转为阵位编号（从1开始），不在九宫格或找不到时为0
  private static int toSlotIndex(int i) {
    // Slot 10 is grid cell 4, which is found at SLOT_ORDER index 0, so the result is position 1.
    // Waiting slots 0-5 always give 0.
    if (i >= 6) {
      int slot = i - 6;
      for (int ci = 0; ci < SLOT_ORDER.length; ci++) {
        if (SLOT_ORDER[ci] == slot) {
          return ci + 1;
        }
      }
      return 0;
    }
    return 0;
  }

  /**
   * Every waiting button on every page is made draggable again and loses its icon, whatever drag
   * mode is set.
   */
  private void clearWaitCells() {
    Carousel carousel = (Carousel) manager.getMainPanel().findById(2);
    Cell[][] cells = carousel.getCells();
    for (int index = 0; index < cells.length; index++) {
      Cell card = cells[index][0];
      for (int ci = 0; ci < card.getChildren().size(); ci++) {
        Component comp = (Component) card.getChildren().get(ci);
        if (comp instanceof Button) {
          ((Button) comp).draggable = true;
          ((Button) comp).setIcon(null);
          ((Button) comp).select();
        }
      }
    }
  }

  /**
   * Grid buttons are re-enabled only in drag mode. Otherwise their draggable flag is left as it
   * was.
   */
  private void refreshGridCards() {
    Cell grid = (Cell) manager.getMainPanel().findById(5);
    ArrayList children = grid.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Component cardComp = (Component) children.get(i);
      if (cardComp instanceof Button) {
        if (dragEnabled) {
          ((Button) cardComp).draggable = true;
        }
        ((Button) cardComp).setIcon(null);
        ((Button) cardComp).select();
      }
    }

    children = ((Cell) manager.getMainPanel().findById(5))
        .getChildren();

    // Holds the skills with the leader last, so the length is skills.size() + 1. Each entry's
    // position must be 1-9, or the SLOT_ORDER lookup throws.
    PlayerItem[] gridCards = new PlayerItem[player.skills.size() + 1];
    for (int i = 0; i < player.skills.size(); i++) {
      gridCards[i] = (PlayerItem) player.skills.get(i);
    }
    gridCards[player.skills.size()] = player.model;

    for (int ci = 0; ci < gridCards.length; ci++) {
      int cardId = gridCards[ci].classId;
      int level = gridCards[ci].level;
      int position = gridCards[ci].position;
      ((Button) children.get(SLOT_ORDER[position - 1])).setIcon(CardView
          .createCardIcon(cardId, level));
    }
  }

  /**
   * Only action 78 does anything; the slot is read as in findCardAt.
   */
  @Override
  public final void onAction(int action, int slot) {
    switch (action) {
      // 显示卡牌信息
      case 78 : {
        if (findCardAt(slot) != null) {
          MenuFactory.instance.saveCurrent();
          PlayerItem cardDef = findCardAt(slot);

          int cardId = cardDef.classId;
          String iconName = "" + resources.getProfessional(cardDef.classId).getStatus();
          String imgUrl = "/img/icon/inn/" + iconName + ".png";

          // The chosen card's class, experience, level, id and life go to SceneState.currentCard
          // before the container is closed.
          SceneState.currentCard = new CardView(cardId,
              cardDef.exp, cardDef.maxExp, cardDef.level,
              cardDef.id, cardDef.life);
          GameManager.getInstance().engine.closeContainer(-20);
        }
        break;
      }
    }
  }

  @Override
  public final void loadItem(Container container) {
    // Embattle attributes are requested on every load. The title image and hint text depend on
    // dragEnabled.
    GameManager.sendRequest(ServerTarget.embattle,
        CommandName.embattleAttr,
        Integer.valueOf(player.getUid()));
    SceneState.cardPicked = true;
    // The container must be a SelectorPanel with boxes 21 and 4, or the casts throw.
    lineupPanel = (SelectorPanel) container;
    if (dragEnabled) {
      titleImage = ImageCache.getInstance().getImage(
          "/menu/img/yxbt.png");
      hintText = (ScrollTextBox) lineupPanel.findById(21);
      hintText.setText(
          "\u62d6\u62fd\u53f3\u8fb9\u5361\u724c\u5230\u4e5d\u5bab\u683c\uff0c\u8fdb\u884c\u5e03\u9635");
    } else {
      titleImage = ImageCache.getInstance().getImage(
          "/menu/img/hct.png");
      hintText = (ScrollTextBox) lineupPanel.findById(21);
      hintText.setText(
          "\u62d6\u62fd\u53f3\u8fb9\u5361\u724c\u5230\u4e5d\u5bab\u683c\uff0c\u8fdb\u884c\u5408\u6210");
    }
    titleBox = (ScrollTextBox) lineupPanel.findById(4);

    titleBox.setIcon(titleImage);
    // refreshWaitPanel also assigns waitList, which touchItem needs later to read the page.
    refreshWaitPanel();
    refreshGridCards();
  }

  @Override
  public final void onRelease(int action, int slot) {
  }

  /**
   * selector.target gives the source button and selector.selected the drop button. Nothing runs
   * until selected is set, and both are cleared after each drop in either mode.
   */
  @Override
  public final void touchItem(Container container) {
    if (container instanceof SelectorPanel) {
      if (dragEnabled) {
        SelectorPanel selector = (SelectorPanel) container;
        if (selector.selected != null) {
          int slot;
          // The page is stored before any redraw so the redraw reopens it.
          page = this.waitList.getCurrentPage();
          int sourceZone = zoneOf(selector.target);
          int targetZone = zoneOf(selector.selected);
          int sourceSlot = selector.target.actionIndex;
          int targetSlot = selector.selected.actionIndex;
          PlayerItem sourceCard = findCardAt(sourceSlot);
          PlayerItem targetCard = findCardAt(targetSlot);

          // Dropping a card on its own slot, or dragging from an empty slot, only clears the
          // selection.
          if ((sourceSlot != targetSlot || sourceZone != targetZone)
              && sourceCard != null) {
            // group is 0 when the dragged card is the leader and 1 otherwise, and it is sent with
            // the embattle request.
            int group = sourceCard.id == player.model.id
                ? 0
                : 1;
            if (sourceZone == 1) {
              // 上阵
              if (targetZone == 2) {
                // If the grid cell is empty and skills already holds four or more cards, only an
                // overlay is shown and no request is sent.
                if (targetCard == null && player.skills.size() >= 4) {
                  GameManager.getInstance().setOverlayText(
                      "\u4e0a\u9635\u5361\u724c\u4e0d\u80fd\u8d85\u8fc7" + 5
                          + "\u4e2a");
                } else {
                  // No request is sent when the target is the card whose id is the role id (the
                  // leader), and the lists below stay as they are.
                  if (targetCard == null || targetCard.id != player.getUid()) {
                    // targetSlot is a grid slot here, so the position sent is 1-9.
                    slot = toSlotIndex(targetSlot);

                    GameManager.sendRequest(ServerTarget.embattle,
                        CommandName.embattle,
                        Integer.valueOf(player.getUid()),
                        Integer.valueOf(slot),
                        Integer.valueOf(group),
                        Integer.valueOf(sourceCard.id));
                  }

                  // 布阵管理
                  if (embattleMode == 2 && group != 0 && targetCard != player.model) {
                    // Only mode 2 changes the lists here. The card moves from buffs to skills at
                    // the new position, and a card already in that cell goes back to buffs. A drop
                    // onto the leader changes nothing.
                    player.buffs.remove(sourceCard);
                    sourceCard.position = toSlotIndex(targetSlot);
                    player.skills.add(sourceCard);
                    if (targetCard != null) {
                      player.skills.remove(targetCard);
                      player.buffs.add(targetCard);
                    }
                    refreshWaitPanel();
                    refreshGridCards();
                  }
                }
              }
            } else {
              // 下阵
              if (targetZone == 1) {
                // Grid slots start at actionIndex 6, so slot 8 is cell 2.
                int gridCell = sourceSlot - 6;
                // When the cell holds the leader, the else branch sends only position 0 and group
                // 0 with no card id, and no list changes.
                if (SLOT_ORDER[player.model.position - 1] != gridCell) {
                  PlayerItem deployedCard = null;
                  for (int i = 0; i < player.skills.size(); i++) {
                    if (SLOT_ORDER[((PlayerItem) player.skills.get(
                        i)).position - 1] == gridCell) {
                      deployedCard = (PlayerItem) player.skills.get(i);
                      break;
                    }
                  }
                  if (deployedCard != null) {
                    // Position 0 and group 1 are sent for the card found in the cell. Only mode 1
                    // then moves it from skills to buffs. If no card matches, nothing is sent.
                    GameManager.sendRequest(ServerTarget.embattle,
                        CommandName.embattle,
                        Integer.valueOf(player.getUid()),
                        Integer.valueOf(0),
                        Integer.valueOf(1),
                        Integer.valueOf(deployedCard.id));
                    // 布阵管理
                    if (embattleMode == 1) {
                      player.skills.remove(deployedCard);
                      player.buffs.add(deployedCard);
                      refreshWaitPanel();
                      refreshGridCards();
                    }
                  }
                } else {
                  GameManager.sendRequest(ServerTarget.embattle,
                      CommandName.embattle,
                      Integer.valueOf(player.getUid()),
                      Integer.valueOf(0),
                      Integer.valueOf(0));
                }
              } else {
                // 调阵
                if (manager.getMainPanel() != null) {
                  // Move within the grid: once the server placed it (mode 2), the two cards swap
                  // positions locally, and an empty target simply takes the card.
                  slot = toSlotIndex(targetSlot);
                  GameManager.sendRequest(ServerTarget.embattle,
                      CommandName.embattle,
                      Integer.valueOf(player.getUid()),
                      Integer.valueOf(slot),
                      Integer.valueOf(group),
                      Integer.valueOf(sourceCard.id));
                  if (embattleMode == 2) {
                    if (targetCard != null) {
                      // Positions swap: dragging from slot 10 to slot 12 gives the target card
                      // position 1 and the source card position 9, since cell 6 sits at SLOT_ORDER
                      // index 8.
                      targetCard.position = toSlotIndex(sourceSlot);
                    }
                    sourceCard.position = toSlotIndex(targetSlot);
                    refreshWaitPanel();
                    refreshGridCards();
                  }
                }
              }
            }
          }
          // 清空选择
          selector.selected = null;
          selector.target = null;
        }
      } else {
        // 合成
        SelectorPanel selector = (SelectorPanel) container;
        if (selector.selected != null) {
          page = this.waitList.getCurrentPage();
          int sourceZone = zoneOf(selector.target);
          int targetZone = zoneOf(selector.selected);
          int sourceSlot = selector.target.actionIndex;
          int targetSlot = selector.selected.actionIndex;
          PlayerItem sourceCard = findCardAt(sourceSlot);
          PlayerItem targetCard = findCardAt(targetSlot);

          // 不同区域
          if (sourceZone != targetZone && sourceCard != null
              && targetCard != null) {
            // Here group comes from the drop card, not the dragged one, and is 0 when the leader
            // is the merge target.
            int group = targetCard.id == player.model.id
                ? 0
                : 1;
            // A merge needs a card in each zone, dragged from waiting to grid. A drop from the
            // grid to the waiting list is ignored.
            if (sourceZone == 1 && targetZone == 2) {
              // 合成
              GameManager.sendRequest(ServerTarget.embattle,
                  CommandName.merge,
                  Integer.valueOf(player.getUid()),
                  Integer.valueOf(sourceCard.id),
                  Integer.valueOf(group),
                  Integer.valueOf(targetCard.id));
              // Only mode 2 removes the source card from buffs before the reload.
              if (embattleMode == 2) {
                player.buffs.remove(sourceCard);
              }
              // The reload runs after every merge in any mode, which also sends the embattle
              // attribute request again.
              loadItem(manager.getMainPanel());
            }
          }
          // 清空选择
          selector.selected = null;
          selector.target = null;
        }
      }
    }
  }
}
