/*
 * Builds a shop screen and hands purchases to TradePanel. loadItem picks the shop from shopNpc(),
 * turns the shop's item ids into records in items, lays them out five per page in the carousel
 * with id 24, fills each cell, and then creates a PackageForm sub-form on the same container.
 * Actions 117 and 118 turn a page and slot into an index into items, so loadItem must run first.
 * Every action, release and touch is also passed on to the sub-form after this form has handled
 * it.
 */
package com.game.forms;

import com.app.util.ImageCache;
import com.solromex.Reward;
import com.core.engine.MenuFactory;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.EquipInfo;
import com.weltazo.GameRecord;
import com.weltazo.SellableItem;
import com.weltazo.Shop;
import com.zenvevan.GameManager;
import com.soltezo.SceneManager;
import app.render.BitmapImage;

import java.util.ArrayList;

public final class ItemShopForm extends MenuPanel {
	public PackageForm subForm;
	private Reward shopInfo;
	private Shop shopData;
	private Carousel itemGrid;
	/**
	 * Only action 117 sets this, and buySelected reads it, so buySelected acts on the item last
	 * opened through 117.
	 */
	private int selectedIndex;
	/**
	 * Records in grid order, so the item at index i sits in cell i % 5 of page i / 5; the list
	 * stays empty until loadItem replaces it.
	 */
	private ArrayList items;

	public ItemShopForm() {
		this.items = new ArrayList();
	}

	/**
	 * The NPC the player stands at, whose reward (the npc reply) names the shop. The card city has
	 * no NPC sprites, so there the hub's shop link opens the general store, shop 1.
	 */
	public static Reward shopNpc() {
		Reward npc = SceneManager.getInstance().findPlayerNpc();
		if (npc == null) {
			npc = new Reward();
			npc.rewardId = 1;
		}
		return npc;
	}

	private void showBuyConfirm(int index) {
		GameRecord item = (GameRecord)this.items.get(index);
		// 61166441 is the currency code of copper-priced shops
		String cost = this.shopData.getCurrency() == 61166441
				? "" + item.getCount() * item.getStackSize() + "铜钱"
				: "" + item.getValue() * item.getStackSize() + "元宝";
		// The cost is unit price times stack size: a price of 20 with a stack of 5 gives 100.
		TradePanel.setText("要花费" + cost + "购买" + item.getName() + "吗？");
		TradePanel.setMode(0);
	}

	private void fillItemCell(Cell cell, int index) {
		ArrayList children = cell.getChildren();
		GameRecord item = (GameRecord)this.items.get(index);
		// Counts only the ScrollTextBox children, so the first three text boxes in cell order get
		// name, currency and unit price, and any later ones are left unchanged.
		int textIndex = 0;

		for(int i = 0; i < children.size(); ++i) {
			Component child = (Component)children.get(i);
			if(child instanceof ScrollTextBox) {
				if(textIndex == 0) {
					((ScrollTextBox)child).setText(item.getName());
				} else if(textIndex == 1) {
					if(this.shopData.getCurrency() == 61166441) {
						((ScrollTextBox)child).setText("铜钱");
					} else {
						((ScrollTextBox)child).setText("元宝");
					}
				} else if(textIndex == 2) {
					if(this.shopData.getCurrency() == 61166441) {
						((ScrollTextBox)child).setText(String.valueOf(item.getCount()));
					} else {
						((ScrollTextBox)child).setText(String.valueOf(item.getValue()));
					}
				}

				++textIndex;
			} else if(child instanceof Button) {
				// The icon file is named by the record's getAmount value.
				BitmapImage icon = ImageCache.getInstance().getImage("/img/icon/item/" + item.getAmount() + ".png");
				((Button)child).setIcon(icon);
				if(item instanceof SellableItem) {
					((Button)child).setLabel(String.valueOf(((SellableItem)item).getLabel()), 0, 16777215, null);
				}
			}
		}

	}

	public final void buySelected() {
		GameRecord item = (GameRecord)this.items.get(this.selectedIndex);
		TradePanel.setMode(0);
		TradePanel.setItem(item);
		this.manager.closeContainer(-9);
	}

	@Override
	public final void onAction(int action, int slot) {
		switch(action) {
		case 117: {
			// Page 2, slot 3 gives index 13.
			this.selectedIndex = this.itemGrid.getCurrentPage() * 5 + slot;
			GameRecord item = (GameRecord)this.items.get(this.selectedIndex);
			this.showBuyConfirm(this.selectedIndex);
			if(item instanceof EquipInfo) {
				((EquipInfo)item).setExtraInfo(null);
			}

			MenuFactory.instance.saveCurrent();
			String suffix = item instanceof EquipInfo ? "#" + EquipInfo.formatLevel(1) : "";
			GameManager.showAlert((byte)2, item.getName() + suffix, "/img/icon/item/" + item.getAmount() + ".png", InfoPanel.describeItem(item), new String[]{"买入"});
			break;
		}
		case 118: {
			// Unlike action 117, this case leaves selectedIndex unchanged.
			int index = this.itemGrid.getCurrentPage() * 5 + slot;
			this.showBuyConfirm(index);
			MenuFactory.instance.saveCurrent();
			this.manager.closeContainer(-9);
			TradePanel.setItem((GameRecord)this.items.get(index));
			break;
		}
		default:
			break;
		}

		// The sub-form sees every action, including 117 and 118.
		if(this.subForm != null) {
			this.subForm.onAction(action, slot);
		}
	}

	@Override
	public final void loadItem(Container container) {
		this.shopInfo = shopNpc();
		SelectorPanel panel = (SelectorPanel)container;
		this.shopData = this.resources.getShop(this.shopInfo.rewardId);
		Shop shop = this.shopData;
		ArrayList list = new ArrayList();
		int[] ids;

		// Shop 4 shows only shopInfo.amount items, each read from the shop's list at the position
		// in extraIds: with amount 2 and extraIds {3, 0}, the fourth and then the first item.
		// Every other shop shows its full list.
		switch(this.shopInfo.rewardId) {
		case 4:
			ids = new int[this.shopInfo.amount];

			for(int i = 0; i < this.shopInfo.amount; ++i) {
				ids[i] = shop.getItemIds()[this.shopInfo.extraIds[i]];
			}
			break;
		default:
			ids = shop.getItemIds();
			break;
		}

		// With no ids the list stays empty and the grid is laid out for zero items.
		if(ids != null) {
			for(int i = 0; i < ids.length; ++i) {
				list.add(this.resources.getRecord(ids[i]));
			}
		}

		this.items = list;
		this.itemGrid = (Carousel)panel.findById(24);
		this.itemGrid.layoutItems(this.items.size(), 5);

		// Item 7 goes to page 1, cell 2.
		for(int i = 0; i < this.items.size(); ++i) {
			Cell pageCell = this.itemGrid.cells[i / 5][0];
			System.out.println("ItemShopForm.setShopForm()" + pageCell.getChildren().get(i % 5));
			this.fillItemCell((Cell)pageCell.getChildren().get(i % 5), i);
		}

		((ScrollTextBox)panel.findById(1)).setText(this.shopData.getShopName());
		((ScrollTextBox)panel.findById(58)).setText(this.player.getCoinsText());
		// A new sub-form is made on each load, after the grid is filled, and it loads into the
		// same container.
		this.subForm = new PackageForm(this.manager, this.player, 1);
		this.subForm.loadItem(container);
	}

	@Override
	public final void onRelease(int action, int slot) {
		if(this.subForm != null) {
			this.subForm.onRelease(action, slot);
		}

	}

	@Override
	public final void touchItem(Container container) {
		// After the sub-form handles the touch, the coin text in box 58 is refreshed from the
		// player.
		if(container != null && this.subForm != null) {
			this.subForm.touchItem(container);
			ScrollTextBox moneyText = (ScrollTextBox)container.findById(58);
			if(moneyText != null) {
				moneyText.setText(this.player.getCoinsText());
			}
		}

	}
}
