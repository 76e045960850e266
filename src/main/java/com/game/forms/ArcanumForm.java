/*
 * Keeps the arcanum screens' three item pools (the main list, the vice list and one worn group per
 * shaman) in static fields, rebuilds them from server replies, and draws them onto carousel and
 * cell buttons. loadItem sends list requests for the panel's layer and redraws it. onAction turns
 * taps into requests, or into a sell alert for the tapped item. touchItem tracks the main carousel
 * page, redraws once after needRefresh is set, and handles drags: it sends an adjustment, wear or
 * unwear request, then mirrors the move locally by rewriting position fields and moving Troops
 * between lists. sellSelected and readSellResult both act on the selectedItem that onAction last
 * stored.
 */
package com.game.forms;

import app.render.BitmapImage;
import app.render.TextMeasurer;
import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.EquipInfo;
import com.weltazo.ProfessionInfo;
import com.weltazo.RoleInfo;
import com.weltazo.SkillInfo;
import com.zenvevan.GameManager;
import com.net.NetData.Troop;
import com.net.NetData.TroopGroup;
import com.net.NetReader;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;
import com.app.util.ImageCache;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen for arcanum items. All list state is static and shared by every instance; the read*
 * methods fill it from network streams. A Troop's position field holds its slot position.
 */
public final class ArcanumForm extends MenuPanel {
    /**
     * One group per shaman, indexed by the wearPanel page. It stays null until
     * readShamanEquipments runs, and each reply replaces the whole array.
     */
    public static TroopGroup[] shamanEquipments;
    /**
     * Overwritten for every locked slot that refreshShamanSlots draws; only its valueC is read.
     */
    private static RoleInfo unlockCondition;
    /**
     * Last page shown on the main carousel. touchItem records it and refreshItemIcons restores it,
     * so a redraw keeps the user on the same page.
     */
    private static int pageIndex;
    /**
     * Set after any local change to the lists (a sale or a drag). The next touchItem call clears
     * it and redraws the panel once.
     */
    private static boolean needRefresh;
    /**
     * 0 after action 115 and 1 after action 114. readShamanResult uses it to decide whether a new
     * item is charged in copper or in gold.
     */
    private static int spiritMode;
    /**
     * Read from the stream right after the main list in readEquippedList. The layer -65 labels
     * show it, and a successful copper result deducts it.
     */
    private static int copperCost;
    private static int goldCost;
    /**
     * Item that the open sell alert refers to. onAction stores it, and both sellSelected and
     * readSellResult need it to be non-null.
     */
    private static Troop selectedItem;

    /**
     * Main list, as used by areas 85 and list code 1. An item's position is page * 12 + slot on
     * the main carousel.
     */
    public static ArrayList equippedList;

    /**
     * Vice list. Position 0 is the single display button (id 2), and position n ≥ 1 is child n - 1
     * of cell 3.
     */
    public static ArrayList bagList;

    /**
     * Result code from the latest readResultType reply. touchItem mirrors a wear drag locally only
     * when this is 0.
     */
    private static int resultType;

    /**
     * Main-list carousel that updateCostLabels looks up. Its current page turns a slot index into
     * a position: page 2, slot 5 gives 29.
     */
    private Carousel equipPanel;

    /**
     * Shaman carousel that refreshShamanSlots sets. Its current page selects the entry in
     * shamanEquipments.
     */
    private Carousel wearPanel;

    static {
        needRefresh = false;
        // Starting at -1 means a wear drag made before any result reply is sent but not mirrored
        // in the local lists.
        resultType = -1;
        spiritMode = 0;
        copperCost = 0;
        goldCost = 0;
        selectedItem = null;
        equippedList = new ArrayList();
        bagList = new ArrayList();
    }

    /**
     * Linear search on the position field. Returns the first match, or
     * null when the list is empty or has no such slot.
     */
    private static Troop findItem(int itemId, ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            if (((Troop) items.get(i)).position == itemId) {
                return (Troop) items.get(i);
            }
        }
        return null;
    }

    /**
     * Chooses the main-list carousel id from the panel layer: 2 on layer -65, which also writes
     * both cost labels; 3 on -48; 19 on -47. Any other layer looks up id 0. The chosen carousel is
     * then stored in equipPanel and redrawn.
     */
    private void updateCostLabels(SelectorPanel panel) {
        int panelId = 0;

        switch (panel.layer) {
            default:
                break;
            case -65:
                ((ScrollTextBox)panel.findById(21)).setText("消耗铜钱"+copperCost);
                ((ScrollTextBox)panel.findById(22)).setText("消耗元宝"+goldCost);
                panelId = 2;
                break;
            case -48:
                panelId = 3;
                break;
            case -47:
                panelId = 19;
                break;
        }

        this.equipPanel = (Carousel) panel.findById(panelId);
        this.refreshItemIcons(this.equipPanel);
    }

    /**
     * Works in two passes. The first clears the icon and re-enables dragging on every Button in
     * every cell, so slots that emptied since the last draw lose their picture. The second places
     * each main-list item by its position.
     */
    private void refreshItemIcons(Carousel panel) {
        Cell[][] cells = panel.getCells();
        for (int i = 0; i < cells.length; ++i) {
            for (int j = 0; j < cells[i].length; ++j) {
                ArrayList children = cells[i][j].getChildren();
                for (int k = 0; k < children.size(); ++k) {
                    Component comp = (Component) children.get(k);
                    if (comp instanceof Button) {
                        ((Button) comp).setIcon(null);
                        ((Button) comp).draggable = true;
                    }
                }
            }
        }

        cells = panel.getCells();
        for (int i = 0; i < equippedList.size(); ++i) {
            Troop item = (Troop) equippedList.get(i);
            // Row is position / 12 and child is position % 12. Position 27, for example, lands in
            // row 2, child 3.
            int level = item.position;
            // 12 slots per page
            Button btn = (Button) cells[level / 12][0].children.get(level % 12);
            SkillInfo skill = this.resources.getArcanum(item.id);
            btn.setIcon(ImageCache.getInstance().getImage(new StringBuilder("/img/icon/item/").append(skill.getKey()).append(".png").toString()));
            setItemLevelLabel(skill, item, btn);
        }
        // Restores the saved page, because the redraw would otherwise leave the carousel on
        // whatever page it was last set to.
        panel.setCurrentPage(pageIndex);
    }

    /**
     * Labels the button "name#Lv.tier". The colour starts at a default and changes only when
     * skill.getMaxLevel() equals one of the two listed values.
     */
    private static void setItemLevelLabel(SkillInfo skill, Troop item, Button btn) {
        int color = 65304;
        switch (skill.getMaxLevel()) {
            case 14491295:
                color = 63727;
                break;
            case 66416625:
                color = 16775967;
                break;
        }
        btn.setLabel(new StringBuilder(String.valueOf(skill.getArcanumName())).append("#Lv.").append(item.tier).toString(), 4, color, TextMeasurer.ofSize(64));
    }

    /**
     * Needs selectedItem, which onAction sets before it shows the sell alert. Sends the item's
     * slot position and its list (1 main, 2 vice, 3 worn, with the shaman's group id), then
     * restores the menu that onAction saved.
     */
    public final void sellSelected() {
        // The list code comes from membership. An item in neither list counts as worn (3), and the
        // group id is then taken from the current wearPanel page, so wearPanel must already be
        // set.
        int list = equippedList.contains(selectedItem) ? 1 : bagList.contains(selectedItem) ? 2 : 3;
        GameManager.sendRequest(ServerTarget.buySell, CommandName.sell, Integer.valueOf(this.player.getUid()), Integer.valueOf(selectedItem.position), Integer.valueOf(list),
                Integer.valueOf(list == 3 ? shamanEquipments[wearPanel.getCurrentPage()].id : 0));
        MenuManager.instance.closeSubMenu();
        MenuFactory.instance.restoreCurrent();
    }

    /**
     * Replaces the list instead of clearing it, so anyone holding the old list keeps the old
     * contents. The stream order is a count, that many Troops, then the copper cost and the gold
     * cost. A count of 0 gives an empty list.
     */
    public static void readEquippedList(DataInputStream dis) {
        equippedList = new ArrayList();
        int length = NetReader.readInt(dis);
        for (int i = 0; i < length; ++i) {
            equippedList.add(new Troop(dis));
        }
        copperCost = NetReader.readInt(dis);
        goldCost = NetReader.readInt(dis);
    }

    /**
     * First clears the display button and every button in cell 3 and makes them draggable. It then
     * draws each vice item: position 0 goes on the display button, and position n goes on child n
     * - 1 of cell 3. Position 3, for example, fills child 2.
     */
    private void refreshBag(SelectorPanel panel) {
        Button equipDisplay = (Button) panel.findById(2);
        equipDisplay.setIcon(null);
        equipDisplay.draggable = true;
        Cell equipCell = (Cell) panel.findById(3);
        for (int i = 0; i < equipCell.getChildren().size(); ++i) {
            Button btn = (Button) equipCell.getChildren().get(i);
            btn.setIcon(null);
            btn.draggable = true;
        }

        for (int i = 0; i < bagList.size(); ++i) {
            Troop item = (Troop) bagList.get(i);
            SkillInfo skillInfo = this.resources.getArcanum(item.id);

            BitmapImage icon = ImageCache.getInstance().getImage(new StringBuilder("/img/icon/item/").append(skillInfo.getKey()).append(".png").toString());
            if (item.position == 0) {
                equipDisplay.setIcon(icon);
                setItemLevelLabel(skillInfo, item, equipDisplay);
            } else {
                Button slot = (Button) ((Cell) panel.findById(3)).getChildren().get(item.position - 1);
                slot.setIcon(icon);
                setItemLevelLabel(skillInfo, item, slot);
            }
        }
    }

    /**
     * Stream order is a count followed by that many Troops. The old list is replaced, not cleared.
     */
    public static void readBagList(DataInputStream dis) {
        bagList = new ArrayList();
        int count = NetReader.readInt(dis);
        for (int i = 0; i < count; ++i) {
            bagList.add(new Troop(dis));
        }
    }

    /**
     * One carousel row per shaman group. group.professionId picks the profession, group.equipId
     * picks the equipment, and group.level is the displayed level. The player's own group shows the
     * player's name instead of the profession name.
     */
    private void refreshShamanSlots(SelectorPanel panel) {
        this.wearPanel = (Carousel) panel.findById(12);
        // Lays out as many entries as there are groups, so entry i of the carousel matches
        // shamanEquipments[i].
        this.wearPanel.layoutItems(shamanEquipments.length, 1);
        Cell[][] cells = this.wearPanel.getCells();
        for (int i = 0; i < shamanEquipments.length; ++i) {
            Cell rowCell = cells[i][0];
            TroopGroup group = shamanEquipments[i];
            ProfessionInfo job = this.resources.getProfessional(group.professionId);
            EquipInfo equip = (EquipInfo) this.resources.getEquipment(group.equipId);
            ScrollTextBox nameText = (ScrollTextBox) rowCell.findById(28);
            // The player's own group is recognised by its id matching the player's uid.
            if (group.id == this.player.getUid()) {
                nameText.setText(this.player.name);
            } else {
                nameText.setText(job.getProfessionName());
            }
            ScrollTextBox equipText = (ScrollTextBox) rowCell.findById(19);
            // With no equipment, the level text (id 31) is left as it was; it is written only when
            // equip is found.
            if (equip == null) {
                equipText.setText("没有装备！");
            } else {
                equipText.setText(equip.getEquipName());
                ((ScrollTextBox) rowCell.findById(31)).setText(new StringBuilder(String.valueOf(EquipInfo.formatLevel(group.level))).toString());
            }
            Cell slotCell = (Cell) rowCell.findById(20);
            for (int j = 0; j < slotCell.getChildren().size(); ++j) {
                Component itemBox = (Component) slotCell.getChildren().get(j);
                if (itemBox instanceof Button) {
                    // Slots beyond the opened count show their unlock requirement
                    if (j > group.lastOpenSlot) {
                        ((Button) itemBox).setIcon(ImageCache.getInstance().getImage("/img/common/itemBoxf.png"));
                        // Builds the lookup key by appending the slot index j to a fixed prefix,
                        // so each locked slot reads its own unlock condition.
                        unlockCondition = this.resources.getUiFuncCond(new StringBuilder("63944653").append(j).toString());
                        ((Button) itemBox).setLabel(new StringBuilder(String.valueOf(EquipInfo.formatLevel(unlockCondition.valueC))).append("开启").toString(), 1, 16777215, TextMeasurer.ofSize(64));
                    } else {
                        ((Button) itemBox).setIcon(null);
                        ((Button) itemBox).draggable = true;
                    }
                }
            }

            ArrayList items = group.troops;
            for (int k = 0; k < items.size(); ++k) {
                Troop item = (Troop) items.get(k);
                // Unlike the vice list, a worn item's position is used directly as the child index
                // of cell 20.
                Button b = (Button) slotCell.getChildren().get(item.position);
                SkillInfo skill = this.resources.getArcanum(item.id);
                b.setIcon(ImageCache.getInstance().getImage(new StringBuilder("/img/icon/item/").append(skill.getKey()).append(".png").toString()));
                setItemLevelLabel(skill, item, b);
            }
        }
    }

    /**
     * The reply starts with an int. Values -1, -2 and -3 leave all state unchanged. Any other
     * value is followed by a second int: the new Troop is built from that second int and the first
     * value, added to the main list, and charged from the walker's coins or power according to
     * spiritMode.
     */
    public static void readShamanResult(DataInputStream dis) {
        try {
            int result = dis.readInt();
            System.out.println(new StringBuilder("ArcanumForm.getShamanResult()").append(result).toString());
            if ((result != -1) && (result != -2) && (result != -3)) {
                // The arguments are evaluated left to right, so dis.readInt() consumes the second
                // int of the reply here.
                Troop newItem = new Troop(dis.readInt(), result);
                equippedList.add(newItem);
                switch (spiritMode) {
                    case 0:
                        SceneManager.getInstance().walker.coins -= copperCost;
                        break;
                    case 1:
                        SceneManager.getInstance().walker.power -= goldCost;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void readResultType(DataInputStream dis) {
        try {
            // An IOException is printed and leaves the previous resultType in place.
            resultType = dis.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void readShamanEquipments(DataInputStream dis) {
        try {
            int count = dis.readInt();
            // If a TroopGroup read throws partway, the new array keeps null entries from that
            // index on.
            shamanEquipments = new TroopGroup[count];
            for (int i = 0; i < count; ++i) {
                shamanEquipments[i] = new TroopGroup(dis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply of 1 means sold. The copper credited is selectedItem.price, the same value shown as the
     * sale price in the alert. The sold item leaves whichever list holds it.
     */
    public static void readSellResult(DataInputStream dis) {
        try {
            if (dis.readInt() == 1) {
                SceneManager.getInstance().walker.coins += selectedItem.price;
                // Short-circuiting stops at the first list that held the item. The worn groups are
                // searched only when neither list had it and the groups have been read.
                if (!equippedList.remove(selectedItem) && !bagList.remove(selectedItem) && shamanEquipments != null) {
                    for (int i = 0; i < shamanEquipments.length; ++i) {
                        shamanEquipments[i].troops.remove(selectedItem);
                    }
                }
                needRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Areas 81, 82, 85 and 87 open a sell alert for the tapped item. Areas 83, 84 and 86 send list
     * or synthesis requests and redraw. Areas 114 and 115 start a gold or copper spirit request.
     */
    @Override
    public final void onAction(int area, int pos) {
        switch (area) {
            default:
                break;
            case 82:
            case 81:
            case 85:
            case 87:
                switch (area) {
                    case 81:
                        // Area 81 is the vice display button, which holds position 0.
                        selectedItem = findItem(0, bagList);
                        break;
                    case 82:
                        // Cell slot pos holds vice position pos + 1, so slot 0 means position 1.
                        selectedItem = findItem(pos + 1, bagList);
                        break;
                    case 85:
                        // Converts a slot on the current page into a main position: page 1, slot 4
                        // gives 16.
                        selectedItem = findItem(equipPanel.getCurrentPage() * 12 + pos, equippedList);
                        break;
                    case 87:
                        selectedItem = findItem(pos, shamanEquipments[wearPanel.getCurrentPage()].troops);
                        break;
                }

                // An empty slot finds nothing, so no alert is shown.
                if (selectedItem != null) {
                    // Saves the menu that sellSelected restores after the sale request.
                    MenuFactory.instance.saveCurrent();
                    SkillInfo skill = this.resources.getArcanum(selectedItem.id);
                    String name = new StringBuilder(String.valueOf(skill.getArcanumName())).append("# Lv.").append(selectedItem.tier).append("#").toString();
                    String icon = new StringBuilder("/img/icon/item/").append(skill.getKey()).append(".png").toString();
                    String desc = new StringBuilder(String.valueOf(getEquipInfo(selectedItem))).toString();
                    // The alert body is the two-line info from getEquipInfo followed by the sale
                    // price, the same price readSellResult later credits.
                    desc = new StringBuilder(String.valueOf(desc)).append(new StringBuilder("&0xffff00&出售价格：").append(selectedItem.price).toString()).toString();
                    GameManager.showAlert((byte) 5, name, icon, desc, new String[]{"出售"});
                }
                break;
            case 83:
                // Sends keyInto, then fetches the main list (argument -1) and the vice list,
                // redrawing each from the static lists after its request.
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.keyInto, Integer.valueOf(this.player.getUid()));
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.mainArcanumBackpList, Integer.valueOf(this.player.getUid()), Integer.valueOf(-1));
                this.updateCostLabels(MenuManager.instance.getMainPanel());
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.viceArcanumBackpList, Integer.valueOf(this.player.getUid()));
                this.refreshBag(MenuManager.instance.getMainPanel());
                break;
            case 84:
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.synthesis, Integer.valueOf(this.player.getUid()));
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.viceArcanumBackpList, Integer.valueOf(this.player.getUid()));
                this.refreshBag(MenuManager.instance.getMainPanel());
                break;
            case 86:
                // Same as the main-list refresh in case 83, but with argument 0 instead of -1.
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.mainArcanumBackpList, Integer.valueOf(this.player.getUid()), Integer.valueOf(0));
                this.updateCostLabels(MenuManager.instance.getMainPanel());
                break;
            case 114:
                // spiritMode is set before the request, so readShamanResult charges the currency
                // that matches this button.
                spiritMode = 1;
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.spirit, Integer.valueOf(this.player.getUid()), Integer.valueOf(61696656));
                this.updateCostLabels(MenuManager.instance.getMainPanel());
                break;
            case 115:
                spiritMode = 0;
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.spirit, Integer.valueOf(this.player.getUid()), Integer.valueOf(44543643));
                this.updateCostLabels(MenuManager.instance.getMainPanel());
                break;
        }

    }

    @Override
    public final void onRelease(int area, int pos) {
    }

    /**
     * Two lines separated by "#": experience (exp/expNeeded), then the name of the attribute with
     * its amount.
     */
    private String getEquipInfo(Troop equip) {
        this.resources.getArcanum(equip.id);
        StringBuilder sb = new StringBuilder("").append(new StringBuilder("秘纹经验：").append(equip.exp).append("/").append(equip.expNeeded).append("#").toString());
        sb.append(new StringBuilder("增加").append(SkillInfo.getAttrName(equip.attribute)).append("：").append(equip.amount).append("#").toString());
        return sb.toString();
    }

    @Override
    public final void loadItem(Container panel) {
        // Every layer requests and redraws the main list with argument -1. Only layers -47 and -48
        // then add the vice list or the shaman groups.
        GameManager.sendRequest(ServerTarget.arcanum, CommandName.mainArcanumBackpList, Integer.valueOf(this.player.getUid()), Integer.valueOf(-1));
        this.updateCostLabels((SelectorPanel)panel);
        SelectorPanel selector = (SelectorPanel) panel;
        switch (selector.layer) {
            case -47:
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.viceArcanumBackpList, Integer.valueOf(this.player.getUid()));
                this.refreshBag(selector);
                break;
            case -48:
                GameManager.sendRequest(ServerTarget.arcanum, CommandName.arcanumEquipmentList, Integer.valueOf(this.player.getUid()));
                this.refreshShamanSlots(selector);
                break;
           default:
                break;
        }
    }

    @Override
    public final void touchItem(Container panel) {
        // Remembers the page the user turned to, so the next refreshItemIcons can restore it.
        if ((this.equipPanel != null) && (pageIndex != this.equipPanel.getCurrentPage())) {
            pageIndex = this.equipPanel.getCurrentPage();
        }
        if (needRefresh) {
            needRefresh = false;
            SelectorPanel selector = (SelectorPanel) panel;
            this.updateCostLabels(selector);
            switch (selector.layer) {
                case -48:
                    this.refreshShamanSlots(selector);
                    break;
                case -47:
                    this.refreshBag(selector);
                    break;
            }
        }
        // Layer -65 rewrites the coin and power balances on every call, so deductions made by
        // readShamanResult show up without a full redraw.
        if (panel.layer == -65) {
            SelectorPanel selector =(SelectorPanel)panel;
            ((ScrollTextBox)selector.findById(18)).setText(""+this.player.getCoinsText());
            ((ScrollTextBox)selector.findById(19)).setText(""+this.player.getPowerText());
        }

        if(panel instanceof SelectorPanel){
            SelectorPanel selector = (SelectorPanel)panel;
            if ((selector != null) && (selector.selected != null)) {
                // Drag between areas: 85 main list, 81/82 vice list, 87 worn slots
                int fromArea = selector.target.actionId;
                int toArea = selector.selected.actionId;
                int fromPos = selector.target.actionIndex;
                int toPos = selector.selected.actionIndex;
                // Dropping an item back on its own slot is ignored, but the drag state is still
                // cleared below.
                if ((fromArea != toArea) || (fromPos != toPos)) {
                    int operation = -1;
                    if ((fromArea == 87) || (toArea == 87)) {
                        int page = this.wearPanel.getCurrentPage();
                        // The first shaman page sends 0 and every other page sends 1, along with
                        // that group's id.
                        int family = page == 0 ? 0 : 1;
                        int groupId = shamanEquipments[page].id;
                        if (fromArea == 87) {
                            int position = fromPos;
                            // Unequipping sends the item to a main-list position: dropping on slot
                            // 3 of main page 1 gives 15.
                            int dest = toPos + (this.equipPanel.getCurrentPage() * 12);
                            GameManager.sendRequest(ServerTarget.arcanum, CommandName.uninArcanumEquipment, Integer.valueOf(this.player.getUid()), Integer.valueOf(position), Integer.valueOf(dest), Integer.valueOf(family), Integer.valueOf(groupId));
                            ArrayList worn = shamanEquipments[page].troops;
                            Troop wornTroop = findItem(position, worn);
                            // Looked up before any positions change, so the item already at dest
                            // can be swapped into the freed worn slot.
                            Troop bagTroop = findItem(dest, equippedList);
                            wornTroop.position = dest;
                            worn.remove(wornTroop);
                            equippedList.add(wornTroop);
                            if (bagTroop != null) {
                                bagTroop.position = position;
                                worn.add(bagTroop);
                                equippedList.remove(bagTroop);
                            }
                            needRefresh = true;
                        } else if (toArea == 87) {
                            // A worn slot is only filled when the group's equipId is not -1.
                            if (shamanEquipments[page].equipId != -1) {
                                int source = fromPos + (this.equipPanel.getCurrentPage() * 12);
                                int target = toPos;
                                GameManager.sendRequest(ServerTarget.arcanum, CommandName.wearArcanumEquipment, Integer.valueOf(this.player.getUid()), Integer.valueOf(source), Integer.valueOf(target), Integer.valueOf(family), Integer.valueOf(groupId));
                                // Relies on the resultType stored by an earlier reply; any other
                                // value leaves the local lists unchanged, and needRefresh is not
                                // set.
                                if (resultType == 0) {
                                    ArrayList worn = shamanEquipments[page].troops;
                                    Troop bagTroop = findItem(source, equippedList);
                                    Troop wornTroop = findItem(target, worn);
                                    bagTroop.position = target;
                                    worn.add(bagTroop);
                                    equippedList.remove(bagTroop);
                                    if (wornTroop != null) {
                                        wornTroop.position = source;
                                        worn.remove(wornTroop);
                                        equippedList.add(wornTroop);
                                    }
                                    needRefresh = true;
                                }
                            }
                        }
                    } else {
                        int pageOffset = this.equipPanel.getCurrentPage() * 12;
                        // Operation 1 reorders within the main list, with both slots offset by the
                        // current page.
                        if ((fromArea == 85) && (toArea == 85)) {
                            operation = 1;
                            toPos += pageOffset;
                            fromPos += pageOffset;
                        } else if (((fromArea == 81) || (fromArea == 82)) && ((toArea == 81) || (toArea == 82))) {
                            if (fromArea == 82) {
                                fromPos++;
                            }
                            if (toArea == 82) {
                                operation = 2;
                                toPos++;
                            } else {
                                operation = 2;
                            }
                        } else if (fromArea == 85) {
                            operation = 0;
                            fromPos += pageOffset;
                            if (toArea == 82) {
                                toPos++;
                            }
                        } else {
                            // Moving from the vice list: send the main list slot first
                            operation = 0;
                            // After this swap the request again carries the main position first
                            // and the vice position second. A drag from area 82 slot 3 to main
                            // page 2 slot 5 sends 29 and 4.
                            int mainPos = toPos + pageOffset;
                            if (fromArea == 82) {
                                toPos = fromPos + 1;
                            } else {
                                toPos = fromPos;
                            }
                            fromPos = mainPos;
                        }
                    }
                    if (operation != -1) {
                        GameManager.sendRequest(ServerTarget.arcanum, CommandName.adjustment, Integer.valueOf(this.player.getUid()), Integer.valueOf(operation), Integer.valueOf(fromPos), Integer.valueOf(toPos));
                        Troop equipped;
                        Troop bagItem;
                        // Mirrors the server change locally. Operation 0 moves the dragged item
                        // across lists and, if the target slot was taken, moves that item back to
                        // the freed slot. Operations 1 and 2 only exchange position fields within
                        // one list.
                        switch (operation) {
                            case 0:
                                if (fromArea == 85) {
                                    equipped = findItem(fromPos, equippedList);
                                    bagItem = findItem(toPos, bagList);
                                    equipped.position = toPos;
                                    equippedList.remove(equipped);
                                    bagList.add(equipped);
                                    if (bagItem != null) {
                                        bagItem.position = fromPos;
                                        equippedList.add(bagItem);
                                        bagList.remove(bagItem);
                                    }
                                } else {
                                    // Here fromPos is the main position and toPos the vice
                                    // position, so the vice item moves into the main list.
                                    equipped = findItem(toPos, bagList);
                                    bagItem = findItem(fromPos, equippedList);
                                    equipped.position = fromPos;
                                    bagList.remove(equipped);
                                    equippedList.add(equipped);
                                    if (bagItem != null) {
                                        bagItem.position = toPos;
                                        bagList.add(bagItem);
                                        equippedList.remove(bagItem);
                                    }
                                }
                                break;
                            case 1:
                                equipped = findItem(fromPos, equippedList);
                                bagItem = findItem(toPos, equippedList);
                                equipped.position = toPos;
                                if (bagItem != null) {
                                    bagItem.position = fromPos;
                                }
                                break;
                            case 2:
                                equipped = findItem(fromPos, bagList);
                                bagItem = findItem(toPos, bagList);
                                equipped.position = toPos;
                                if (bagItem != null) {
                                    bagItem.position = fromPos;
                                }
                                break;
                        }
                        needRefresh = true;
                    }
                }
                // Clearing both ends makes each drag take effect only once, even though touchItem
                // is called repeatedly.
                selector.selected = null;
                selector.target = null;
            }
        }
    }
}
