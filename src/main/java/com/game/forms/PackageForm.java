/*
 * Keeps the player's bag as static state shared by every instance. The items list holds one
 * NetData.Requirement per filled slot, whose value is the slot number, and itemCount counts them.
 * loadItems, gainItem, sellItem, addItem and removeItem edit that list and set changed, and
 * touchItem then redraws the carousel through setPackageForm. Slots are laid out 16 to a page, so
 * slot s is button s % 16 on page s / 16. A tap resolves the slot's catalog record through
 * DataTables and opens an alert, and handleSlotAction routes the chosen button to confirmSell,
 * showItemMenu or useItem.
 */
package com.game.forms;

import com.app.util.ImageCache;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.core.engine.MenuFactory;
import com.solromex.PlayerInfo;
import com.weltazo.DataTables;
import com.weltazo.EquipInfo;
import com.weltazo.GameRecord;
import com.weltazo.HotelInfo;
import com.weltazo.Scroll;
import com.weltazo.SellableItem;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.net.GameSession;
import com.net.NetData;
import com.net.NetReader;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;

import java.io.DataInputStream;
import java.util.ArrayList;

public final class PackageForm extends MenuPanel {
	/**
	 * Moved together with items by addItem, removeItem, gainItem and loadItems; setPackageForm
	 * sizes slotItems from it and reads that many entries from items.
	 */
	public static int itemCount;
	public static boolean needRefresh = false;
	/**
	 * Record that a buy or sell request was sent for; gainItem and sellItem read it when the reply
	 * arrives, so setPendingItem has to run before that reply is handled.
	 */
	public static GameRecord pendingItem;
	/**
	 * loadItems replaces this list outright; every other method adds to or removes from it in
	 * place.
	 */
	public static ArrayList items = new ArrayList();
	/**
	 * Absolute slot (page * 16 + button index) of the last tapped button, kept so handleSlotAction
	 * acts on the same slot once an alert button is chosen.
	 */
	private int selectedSlot;
	/**
	 * Parallel to items: slotItems[i] is the record for items.get(i), not for slot i.
	 */
	private GameRecord[] slotItems;
	private int layoutType;
	private Carousel grid = null;
	/**
	 * Dirty flag: set after any change to items and cleared by touchItem just before it redraws.
	 */
	public static boolean changed = false;

	public PackageForm(MenuManager menuManager, PlayerInfo playerInfo, int layoutType) {
		this.manager = menuManager;
		this.player = playerInfo;
		this.layoutType = layoutType;
		needRefresh = true;
	}

	/**
	 * The record's group is set to the requirement's slot, so a later sell or use can find the
	 * slot through getGroup(). A type missing from the catalog gives null.
	 */
	public static GameRecord createItem(NetData.Requirement requirement) {
		GameRecord record = DataTables.getInstance().getRecord(requirement.type);
		// Equipment records take their per-item details from the requirement before the group is
		// set.
		if (record instanceof EquipInfo) {
			((EquipInfo)record).setExtraInfo(requirement);
		}

		if (record != null) {
			record.setGroup(requirement.value);
		}
		return record;
	}

	/**
	 * layoutType 0 takes the carousel with id 20 and 1 the one with id 4; any other value keeps
	 * the previous grid. All buttons are cleared first, so icons of items that have left the bag
	 * disappear.
	 */
	private void setPackageForm(SelectorPanel selectorPanel) {
		switch (layoutType) {
		case 0:
			grid = (Carousel) selectorPanel.findById(20);
			break;

		case 1:
			grid = (Carousel) selectorPanel.findById(4);
			break;
		}

		slotItems = new GameRecord[itemCount];
		for (int i = 0; i < itemCount; i++) {
			NetData.Requirement req = (NetData.Requirement) items.get(i);
			GameRecord record = DataTables.getInstance().getRecord(req.type);
			if (record != null) {
				record.setGroup(req.value);
			} else {
				// An unknown type leaves a null entry; the drawing loop below skips it, so that
				// slot stays blank after resetCells.
				System.out.println("PackageForm.setPackageForm()" + req.type);
			}

			slotItems[i] = record;
		}

		Cell[][] cells = grid.getCells();
		resetCells(cells);

		for (int i = 0; i < slotItems.length; i++) {
			System.out.println("PackageForm.setPackageForm()" + i);
			int slotIndex = ((NetData.Requirement) items.get(i)).value;
			// Each page has one cell holding 16 buttons. Example: slot 37 is page 37 / 16 = 2,
			// button 37 % 16 = 5.
			Button button = (Button) cells[slotIndex / 16][0].getChildren().get(slotIndex % 16);
			if (slotItems[i] != null) {
				button.setIcon(ImageCache.getInstance().getImage("/img/icon/item/" + slotItems[i].getAmount() + ".png"));
				int flag = ((NetData.Requirement) items.get(i)).flag;
				// flag carries the stack count that gainItem stores; a count of 0 or 1 clears the
				// label and a larger one prints the number.
				if (flag > 1) {
					button.setLabel("" + flag, 0, 16777215, null);
				} else {
					button.setLabel(null, 0, 16777215, null);
				}
			}
		}
	}

	/**
	 * The slot is written into req.value, so the caller's object itself goes into the bag under
	 * that slot.
	 */
	public static void addItem(NetData.Requirement req, int slot) {
		itemCount++;
		req.value = slot;
		items.add(req);
		changed = true;
	}

	/**
	 * Reads a count and then that many requirements, replacing the whole list; changed is not set
	 * here.
	 */
	public static void loadItems(DataInputStream dataInput) {
		itemCount = NetReader.readInt(dataInput);
		items = new ArrayList();
		for (int i = 0; i < itemCount; i++) {
			items.add(new NetData.Requirement(dataInput, 0));
		}
	}

	/**
	 * Blanks the icon of every button in every cell and calls select() on each.
	 */
	private static void resetCells(Cell[][] cells) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				Cell cell = cells[i][j];
				for (int num = 0; num < cell.getChildren().size(); num++) {
					Component component = (Component) cell.getChildren().get(num);
					if (component instanceof Button) {
						((Button) component).setIcon(null);
						((Button) component).select();
					}
				}
			}
		}
	}

	/**
	 * A slot of 0 or more means the server placed pendingItem there; a negative slot changes
	 * nothing. Example for the charge: a stack of 5 at getValue() 20 in a non-copper shop takes
	 * 100 from power.
	 */
	public static void gainItem(DataInputStream dataInput) {
		try {
			int slot = dataInput.readInt();

			if (slot >= 0) {
				GameRecord record = pendingItem;
				itemCount++;
				NetData.Requirement requirement = new NetData.Requirement(record, slot);
				if (record instanceof EquipInfo) {
					((EquipInfo) record).setExtraInfo(requirement);
				}

				// 用于显示背包中物品的叠加数量
				requirement.flag = record.getStackSize();

				items.add(requirement);
				changed = true;
				SceneManager sceneManager = SceneManager.getInstance();
				// The price taken off is the one the shop asked: getCount() copper per unit in a
				// copper shop (61166441), otherwise getValue() gold, times the stack bought.
				if (DataTables.getInstance().getShop(ItemShopForm.shopNpc().rewardId).getCurrency() == 61166441) {
					sceneManager.walker.coins = sceneManager.walker.coins - pendingItem.getCount() * pendingItem.getStackSize();
				} else {
					sceneManager.walker.power = sceneManager.walker.power - pendingItem.getValue() * pendingItem.getStackSize();
				}
			}
		} catch (Exception e) {
			// Any exception, a failed read included, is printed and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first requirement filed under slot, or null when the slot is empty.
	 */
	public static NetData.Requirement findItem(int slot) {
		for (int i = 0; i < items.size(); i++) {
			NetData.Requirement requirement = (NetData.Requirement) items.get(i);
			if (slot == requirement.value) {
				return requirement;
			}
		}

		return null;
	}

	/**
	 * Only a reply of 1 counts as a sale. The slot comes from pendingItem's group, and the refund
	 * is picked by record type; a type other than the four tested refunds 0.
	 */
	public static void sellItem(DataInputStream dataInput) {
		try {
			if (dataInput.readInt() == 1) {
				removeItem(pendingItem.getGroup());
				PlayerInfo playerInfo = SceneManager.getInstance().walker;
				long coins = playerInfo.coins;
				GameRecord record = pendingItem;
				int refund = (record instanceof SellableItem) ? ((SellableItem) record).getPrice()
						: (record instanceof EquipInfo) ? (int) ((EquipInfo) record).getSellPrice()
								: (record instanceof Scroll)
										? ((Scroll) record).getSellPrice()
										: (record instanceof HotelInfo) ? ((HotelInfo) record).getGoldPrice() : 0;

				playerInfo.coins = coins + refund;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Scans the whole list and keeps the last match. changed is set even when nothing matched, and
	 * null is returned in that case.
	 */
	public static NetData.Requirement removeItem(int slot) {
		NetData.Requirement requirement = null;

		for (int i = 0; i < items.size(); i++) {
			requirement = ((NetData.Requirement) items.get(i)).value == slot ? (NetData.Requirement) items.get(i)
					: requirement;
		}

		if (requirement != null) {
			items.remove(requirement);
			itemCount--;
		}
		changed = true;
		return requirement;
	}

	public final int getPageIndex() {
		return grid.getCurrentPage();
	}

	public static void setPendingItem(GameRecord record) {
		pendingItem = record;
	}

	/**
	 * Sends finishing with -1 and then draws from items as they stand once the request returns.
	 */
	@Override
	public final void loadItem(Container container) {
		GameManager.sendRequest(ServerTarget.role, CommandName.finishing, new Integer(this.player.getUid()),
				new Integer(-1));
		needRefresh = true;
		setPackageForm((SelectorPanel) container);
	}

	/**
	 * Redraws only after a change. The flag is cleared first, so a change made during the redraw
	 * still triggers the next one.
	 */
	@Override
	public final void touchItem(Container container) {
		if (changed) {
			changed = false;
			setPackageForm((SelectorPanel) container);
		}
	}

	@Override
	public final void onRelease(int action, int slotIndex) {

	}

	/**
	 * Resolves the record fresh from the catalog and stamps slotIndex into its group, which
	 * sellItem, useItem and showItemMenu later read.
	 */
	private GameRecord getItemAt(int slotIndex) {
		for (int i = 0; i < items.size(); i++) {
			NetData.Requirement requirement = (NetData.Requirement) items.get(i);
			if (slotIndex == requirement.value) {
				GameRecord record = DataTables.getInstance().getRecord(requirement.type);
				if (record instanceof EquipInfo) {
					((EquipInfo) record).setExtraInfo(requirement);
				}

				// A type missing from the catalog gives null, as setPackageForm allows: the slot
				// shows blank and a tap on it does nothing.
				if (record != null) {
					record.setGroup(slotIndex);
				}
				return record;
			}
		}

		return null;
	}

	@Override
	public final void onAction(int actionCode, int index) {
		switch (actionCode) {

		// Sends finishing with 0 and marks the bag dirty, so the next touchItem redraws it.
		case 27:
			GameManager.sendRequest(ServerTarget.role, CommandName.finishing, new Integer(this.player.getUid()),
					new Integer(0));
			changed = true;
			needRefresh = true;
			break;

		case 26:
		case 116:
			// Example: page 2, button 5 gives slot 37.
			this.selectedSlot = this.grid.getCurrentPage() * 16 + index;

			GameRecord itemRecord = getItemAt(this.selectedSlot);
			if (itemRecord != null) {
				MenuFactory.instance.saveCurrent();
				String itemTypeText = "";
				if (itemRecord instanceof EquipInfo) {
					// findItem cannot miss here, because getItemAt has just found this slot.
					itemTypeText = "#" + EquipInfo.formatLevel(findItem(this.selectedSlot).version);
				}

				if (itemRecord instanceof Scroll) {
					GameManager.showAlert((byte) 1, itemRecord.getName() + itemTypeText,
							"/img/icon/item/" + itemRecord.getAmount() + ".png", InfoPanel.describeItem(itemRecord),
							new String[] { "合成", "出售" });
				} else if (itemRecord instanceof HotelInfo) {
					GameManager.showAlert((byte) 1, itemRecord.getName() + itemTypeText,
							"/img/icon/item/" + itemRecord.getAmount() + ".png", InfoPanel.describeItem(itemRecord),
							new String[] { "打开" });
				} else {
					GameManager.showAlert((byte) 1, itemRecord.getName() + itemTypeText,
							"/img/icon/item/" + itemRecord.getAmount() + ".png", InfoPanel.describeItem(itemRecord),
							new String[] { "出售" });
				}
			}
			break;
		}
	}

	public final NetData.Requirement getItemAtSlot(int position) {
		int slotIndex = this.grid.getCurrentPage() * 16 + position;

		for (int idx = 0; idx < items.size(); idx++) {
			NetData.Requirement requirement = (NetData.Requirement) items.get(idx);
			if (slotIndex == requirement.value) {
				return requirement;
			}
		}

		return null;
	}

	/**
	 * Re-resolves selectedSlot, so it acts on the bag as it now stands. Scroll: 28 goes to
	 * confirmSell and 29 to showItemMenu. HotelInfo: 30 goes to useItem. Any other record: 30 goes
	 * to confirmSell.
	 */
	public final void handleSlotAction(int action) {
		GameRecord itemRecord = getItemAt(this.selectedSlot);

		if (itemRecord instanceof Scroll) {
			if (action == 28) {
				confirmSell(itemRecord);
			} else if (action == 29) {
				showItemMenu(itemRecord);
			}
		} else if (itemRecord instanceof HotelInfo) {
			if (action == 30) {
				useItem(itemRecord);
			}
		} else if (action == 30) {
			confirmSell(itemRecord);
		}

	}

	public final void showItemMenu(GameRecord itemRecord) {
		// The code is chosen by record type. Only the EquipInfo code turns into type 0; every
		// other case, 0 included, sends type 1.
		int cmd = (itemRecord instanceof SellableItem) ? 13239559
				: (itemRecord instanceof EquipInfo) ? 29626396
						: (itemRecord instanceof Scroll) ? 43642464
								: (itemRecord instanceof HotelInfo) ? 69955345 : 0;
		int type = (cmd == 29626396) ? 0 : 1;

		GameManager.sendRequest(ServerTarget.scroll, CommandName.itemAttr, new Integer(this.player.getUid()),
				new Integer(type), itemRecord.getGroup());

		this.manager.closeSubMenu();
		this.manager.closeContainer(-23);
	}

	/**
	 * The bag is reloaded and the submenu closed only when GameSession.getOpenPacksResult() (the openPacks reply) is 0.
	 */
	public final void useItem(GameRecord itemRecord) {
		GameManager.sendRequest(ServerTarget.role, CommandName.openPacks, new Integer(this.player.getUid()),
				itemRecord.getGroup());
		if (GameSession.getInstance().getOpenPacksResult() == 0) {
			GameManager.sendRequest(ServerTarget.role, CommandName.finishing, new Integer(this.player.getUid()),
					new Integer(-1));
			changed = true;
			needRefresh = true;
			this.manager.closeSubMenu();
		}
	}

	/**
	 * Sends no request itself: it only primes TradePanel's static prompt, mode and item, and then
	 * closes container -9.
	 */
	public final void confirmSell(GameRecord itemRecord) {
		TradePanel.setText("要出售" + itemRecord.getName() + "吗？");
		TradePanel.setMode(1);
		TradePanel.setItem(itemRecord);
		this.manager.closeContainer(-9);
	}
}
