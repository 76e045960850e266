/*
 * Shows the player's partner cards one per carousel page, each with name, level, profession,
 * title, experience bar, portrait, stats and icons for worn equipment. A PackageForm with layout 0
 * shares the same container for the bag. loadItem fetches the partner list through roleAttr,
 * builds the pages and then loads the bag. Action 23 acts on a worn slot and 26 on a bag slot.
 * Wearing or removing moves a requirement between the partner's extras and PackageForm's static
 * list and copies the server's stats into the card. The current partner is always the one on the
 * carousel's current page, and actions not handled here go to the bag form.
 */
package com.game.forms;

import com.raltaria.AnimationCache;
import com.core.engine.MenuPanel;
import com.core.engine.MenuFactory;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ProgressBar2;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.EquipInfo;
import com.weltazo.GameRecord;
import com.weltazo.HotelInfo;
import com.weltazo.ProfessionInfo;
import com.weltazo.Scroll;
import com.weltazo.SellableItem;
import com.zenvevan.GameManager;
import com.net.NetData;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import app.render.BitmapImage;

import java.util.ArrayList;

public final class PersonInfoForm extends MenuPanel {
	/**
	 * The page touchItem last saw; each load hides label 17 and sets this to 0 to match. Label 17
	 * is toggled only when the page changes and stays hidden on page 0.
	 */
	public static int lastTabIndex;
	/**
	 * Null until the roleAttr reply has been read; while it is null, loadItem builds nothing and
	 * equipGrid and bagForm stay null.
	 */
	private NetData.PersonInfos partnerInfo;
	/**
	 * Index from the last onAction, used later by onSlotAction and unwearSelected. For bag actions
	 * it is a button on the bag's current page; for action 23 it is an index into slotTypeCodes.
	 */
	private int selectedIndex;
	private Carousel equipGrid;
	PackageForm bagForm;
	/**
	 * Value that a worn requirement carries for each equipment slot; a slot's position in this
	 * array is the index that worn-slot buttons use.
	 */
	private static final int[] slotTypeCodes = new int[] { 69626321, 54136696, 35692342, 46615592, 96543165, 21951954 };

	@Override
	public final void loadItem(Container container) {
		GameManager.sendRequest(ServerTarget.role, CommandName.roleAttr, new Integer(this.player.getUid()));
		// The session is read right after the request, so the reply has to be in place by the time
		// sendRequest returns.
		this.partnerInfo = this.session.getPersonInfos();

		if (this.partnerInfo != null) {
			setPersonInfoForm((SelectorPanel) container);
			// The bag is created after the pages are built and loads into the same container.
			this.bagForm = new PackageForm(this.manager, this.player, 0);
			this.bagForm.loadItem(container);
		}

	}

	@Override
	public final void touchItem(Container container) {
		// The page check needs equipGrid, which stays null until loadItem has had partner data.
		if (this.equipGrid != null && lastTabIndex != this.equipGrid.getCurrentPage()) {
			if (this.equipGrid.getCurrentPage() == 0) {
				((Label) container.findById(17)).hide();
			} else {
				((Label) container.findById(17)).show();
			}

			lastTabIndex = this.equipGrid.getCurrentPage();
		}

		if (this.bagForm != null) {
			this.bagForm.touchItem(container);
		}

	}

	@Override
	public final void onRelease(int action, int slotIndex) {
		switch (action) {

		case 23:
			unwearEquipment(slotIndex);
			break;

		case 26:
			// Routed by record type: Scroll opens the item menu, HotelInfo is opened, EquipInfo is
			// worn; any other type does nothing.
			NetData.Requirement requirement = this.bagForm.getItemAtSlot(slotIndex);
			if (requirement != null) {
				GameRecord itemRecord = PackageForm.createItem(requirement);
				if (itemRecord instanceof Scroll) {
					this.bagForm.showItemMenu(itemRecord);
				} else if (itemRecord instanceof HotelInfo) {
					this.bagForm.useItem(itemRecord);
				} else if (itemRecord instanceof EquipInfo) {
					wearEquipment(slotIndex);
				}
			}
		}

		// Every release is also passed to the bag form, whose onRelease is empty.
		if (this.bagForm != null) {
			this.bagForm.onRelease(action, slotIndex);
		}

	}

	/**
	 * Local state changes only when the reply has type 0 and the requirement's marker equals the
	 * code showItemMenu gives EquipInfo. Example: bag page 1, button 3 is slot 19.
	 */
	private void wearEquipment(int slotIndex) {
		int bagSlot = this.bagForm.getPageIndex() * 16 + slotIndex;
		NetData.Requirement bagItem = PackageForm.findItem(bagSlot);
		System.out.println("PersonInfoForm.clickWear()" + bagItem);
		if (bagItem != null) {
			GameManager.sendRequest(ServerTarget.role, CommandName.wearEquipment, new Integer(this.player.getUid()),
					new Integer(bagSlot), new Integer(getCurrentPartner().kind),
					new Integer(getCurrentPartner().id));
			NetData.Split wearEquip = this.session.getWearResult();

			if (wearEquip != null && wearEquip.type == 0 && bagItem.marker == 29626396) {
				PackageForm.removeItem(bagSlot);
				// replaceExtra hands back the item it pushed off the partner, if there was one;
				// that item goes into the slot the newly worn item just left.
				NetData.Requirement displaced = getCurrentPartner().replaceExtra(bagItem);
				if (displaced != null) {
					PackageForm.addItem(displaced, bagSlot);
				}

				refreshSlotIcons(this.equipGrid.getCurrentCell(), this.getCurrentPartner());
				NetData.PersonInfos.PersonInfo currentPartner = getCurrentPartner();
				// The wear reply carries the card's force, life, stunt and spell after the change.
				currentPartner.force = wearEquip.force;
				currentPartner.life = wearEquip.life;
				currentPartner.stunt = wearEquip.stunt;
				currentPartner.spell = wearEquip.spell;
				refreshStats(this.equipGrid.getCurrentCell(), getCurrentPartner());
				this.manager.closeSubMenu();
			}

		}
	}

	/**
	 * Labels 49, 50, 51 and 47 show life, stunt, spell and force.
	 */
	private static void refreshStats(Cell cell, NetData.PersonInfos.PersonInfo personInfo) {
		((ScrollTextBox) cell.findById(49)).setText("" + personInfo.life);
		((ScrollTextBox) cell.findById(50)).setText("" + personInfo.stunt);
		((ScrollTextBox) cell.findById(51)).setText("" + personInfo.spell);
		((ScrollTextBox) cell.findById(47)).setText("" + personInfo.force);
	}

	/**
	 * slotIndex indexes slotTypeCodes. The bag slot that receives the item comes from the unwear
	 * effect's slot.
	 */
	private void unwearEquipment(int slotIndex) {
		NetData.Requirement equip = findEquipByType(getCurrentPartner().extras, slotIndex);
		if (equip != null) { // unwear (send packet)
			GameManager.sendRequest(ServerTarget.role, CommandName.uninEquipment, new Integer(this.player.getUid()),
					new Integer(slotTypeCodes[slotIndex]), new Integer(getCurrentPartner().kind),
					new Integer(getCurrentPartner().id));
			// Only a type-0 reply changes local state; the reply's slot says where the removed
			// item lands in the bag.
			if (this.session.getUnequipResult() != null && this.session.getUnequipResult().type == 0) {
				NetData.PersonInfos.PersonInfo partner = getCurrentPartner();
				if (equip != null) {
					partner.extras.remove(equip);
				}

				PackageForm.addItem(equip, this.session.getUnequipResult().slot);
				refreshSlotIcons(this.equipGrid.getCurrentCell(), this.getCurrentPartner());
				NetData.PersonInfos.PersonInfo currentPartner = getCurrentPartner();
				// The unwear reply carries the card's force, life, stunt and spell after the change.
				currentPartner.force = this.session.getUnequipResult().force;
				currentPartner.life = this.session.getUnequipResult().life;
				currentPartner.stunt = this.session.getUnequipResult().stunt;
				currentPartner.spell = this.session.getUnequipResult().spell;
				refreshStats(this.equipGrid.getCurrentCell(), getCurrentPartner());
				this.manager.closeSubMenu();
			}
		}
	}

	/**
	 * Works on selectedIndex, which only the last onAction set.
	 */
	public final void unwearSelected() {
		unwearEquipment(this.selectedIndex);
	}

	/**
	 * Category 23 (a worn slot) gets alert kind 3 with one button, and bag items get kind 4 with
	 * buttons chosen by record type. A null requirement, an unknown type or a type outside these
	 * branches shows nothing.
	 */
	private static void showEquipMenu(NetData.Requirement requirement, int category) {
		if (requirement != null) {
			GameRecord record = PackageForm.createItem(requirement);
			if (record != null) {
				MenuFactory.instance.saveCurrent();
				if (category == 23) {
					GameManager.showAlert((byte) 3, record.getName() + "#" + EquipInfo.formatLevel(requirement.version),
							"/img/icon/item/" + record.getAmount() + ".png", InfoPanel.describeItem(record),
							new String[] { "卸下" });
				} else if (record instanceof EquipInfo) {
					GameManager.showAlert((byte) 4, record.getName() + "#" + EquipInfo.formatLevel(requirement.version),
							"/img/icon/item/" + record.getAmount() + ".png", InfoPanel.describeItem(record),
							new String[] { "装备", "出售" });
				} else if (record instanceof Scroll) {
					GameManager.showAlert((byte) 4, record.getName(),
							"/img/icon/item/" + record.getAmount() + ".png", InfoPanel.describeItem(record),
							new String[] { "合成", "出售" });
				} else if (record instanceof SellableItem) {
					GameManager.showAlert((byte) 4, record.getName(),
							"/img/icon/item/" + record.getAmount() + ".png", InfoPanel.describeItem(record),
							new String[] { "出售" });
				} else if (record instanceof HotelInfo) {
					GameManager.showAlert((byte) 4, record.getName(),
							"/img/icon/item/" + record.getAmount() + ".png", InfoPanel.describeItem(record),
							new String[] { "打开" });
				}
			}
		}
	}

	/**
	 * Returns the first requirement whose value is that slot's code, or null. A slotIndex outside
	 * 0..5 throws ArrayIndexOutOfBoundsException.
	 */
	private static NetData.Requirement findEquipByType(ArrayList equipList, int slotIndex) {
		for (int i = 0; i < equipList.size(); i++) {
			if (((NetData.Requirement) equipList.get(i)).value == slotTypeCodes[slotIndex]) {
				return (NetData.Requirement) equipList.get(i);
			}
		}

		return null;
	}

	/**
	 * Re-reads the bag slot under selectedIndex. 28 and 30 open a HotelInfo and sell anything
	 * else; 29 wears equipment or opens a scroll's item menu.
	 */
	public final void onSlotAction(int action) {
		GameRecord itemRecord = PackageForm.createItem(this.bagForm.getItemAtSlot(this.selectedIndex));
		switch (action) {
		case 28:
		case 30:
			if (itemRecord instanceof HotelInfo) {
				this.bagForm.useItem(itemRecord);
			} else {
				this.bagForm.confirmSell(itemRecord);
			}
			break;
		case 29:
			if (itemRecord instanceof EquipInfo) {
				wearEquipment(this.selectedIndex);
			} else if (itemRecord instanceof Scroll) {
				this.bagForm.showItemMenu(itemRecord);
			}
			break;
		}
	}

	@Override
	public final void onAction(int actionCode, int index) {
		// Stored before dispatch, so the alert's later button handler sees the same index.
		this.selectedIndex = index;

		switch (actionCode) {
		case 23:
			showEquipMenu(findEquipByType(getCurrentPartner().extras, index), actionCode);
			break;

		case 26:
			NetData.Requirement requirement = this.bagForm.getItemAtSlot(index);
			// InfoPanel gets the current partner before the alert is built.
			InfoPanel.setPersonInfo(getCurrentPartner());
			showEquipMenu(requirement, actionCode);
			break;

		case 24:
			// When the flag is false, only the overlay message is shown and no container opens.
			if (this.partnerInfo.flag) {
				this.manager.closeContainer(-34);
			} else {
				GameManager.getInstance().setOverlayText("每日只可祭神一次");
			}
			break;

		case 25:
			// Drops the partner locally as well and rebuilds the pages from the main panel, so the
			// carousel loses that page.
			GameManager.sendRequest(ServerTarget.partner, CommandName.fallOut, new Integer(this.player.getUid()),
					new Integer(getCurrentPartner().id));
			this.partnerInfo.persons.remove(getCurrentPartner());
			setPersonInfoForm(this.manager.getMainPanel());
			break;
		default:
			if (this.bagForm != null) {
				this.bagForm.onAction(actionCode, index);
			}
		}

	}

	private NetData.PersonInfos.PersonInfo getCurrentPartner() {
		return this.partnerInfo.getPerson(this.equipGrid.getCurrentPage());
	}

	/**
	 * Lays out one page per partner, with one cell per page, and fills each page's fields by id
	 * from partner i.
	 */
	private void setPersonInfoForm(SelectorPanel selectorPanel) {
		this.equipGrid = (Carousel) selectorPanel.findById(3);
		this.equipGrid.layoutPages(this.partnerInfo.persons.size(), 1);
		Cell[][] cells = this.equipGrid.getCells();

		for (int i = 0; i < cells.length; ++i) {
			Cell pageCell = cells[i][0];
			NetData.PersonInfos.PersonInfo personInfo = this.partnerInfo.getPerson(i);
			ScrollTextBox nameText = (ScrollTextBox) pageCell.findById(52);
			nameText.textColor = -65281;
			nameText.setText(personInfo.name);
			ScrollTextBox levelText = (ScrollTextBox) pageCell.findById(39);
			levelText.textColor = -65281;
			levelText.setText("等级" + personInfo.level);
			((ScrollTextBox) pageCell.findById(46))
					.setText(ProfessionInfo.getProfessionName(personInfo.professionCode));
			((ScrollTextBox) pageCell.findById(48)).setText(personInfo.title);
			ProgressBar2 progressBar = (ProgressBar2) pageCell.findById(13);
			// exp fills the bar out of maxExp.
			progressBar.progress = personInfo.exp;
			progressBar.total = personInfo.maxExp;
			((Button) pageCell.findById(12)).setOverlay(
					AnimationCache.getInstance().getAnimation(String.valueOf(personInfo.imageId), new int[0]), 1);

			refreshStats(pageCell, personInfo);
			refreshSlotIcons(pageCell, this.partnerInfo.getPerson(i));
		}

		((Label) selectorPanel.findById(17)).hide();
		lastTabIndex = 0;
		selectorPanel.findById(16);
	}

	/**
	 * Runs two passes over the cell: the first blanks every button, the second draws, on each
	 * worn-slot button, the icon of whatever the partner wears in that slot.
	 */
	private void refreshSlotIcons(Cell cell, NetData.PersonInfos.PersonInfo personInfo) {
		ArrayList list = cell.getChildren();

		int i;
		for (i = 0; i < list.size(); ++i) {
			Component component = (Component) list.get(i);
			if (component instanceof Button) {
				((Button) component).setIcon(null);
				((Button) component).select();
			}
		}

		for (i = 0; i < list.size(); ++i) {
			Component component = (Component) list.get(i);
			if (component instanceof Button && ((Button) component).actionId == 23) {
				// On buttons with actionId 23, actionIndex holds the worn-slot index into
				// slotTypeCodes.
				int slotIndex = ((Button) component).actionIndex;
				NetData.Requirement equip = findEquipByType(personInfo.extras, slotIndex);
				if (equip != null) {
					((Button) component)
							.setIcon(BitmapImage.load("/img/icon/item/" + this.resources.getRecord(equip.type).getAmount() + ".png"));
				}
			}
		}

	}

}
