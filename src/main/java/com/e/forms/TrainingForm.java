/*
 * Training form. initView finds the troop whose id matches the selected card's personId in
 * session.getStrengthenList and builds one label per equipment requirement. Each label goes to the
 * row that slotIndexOf gives for the requirement's value. A click maps page and slot back to that
 * row, finds the matching requirement and sends a strengthen request. When
 * session.getStrengthenResult is 0, the coin cost is deducted and the level raised locally before
 * the view is rebuilt.
 */
package com.e.forms;

import com.solromex.CardView;
import com.weltazo.EquipInfo;
import com.weltazo.Strengthen;
import com.zenvevan.GameManager;
import com.net.NetData.Requirement;
import com.net.NetData.TroopList;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneState;
import com.app.util.ImageCache;

public final  class TrainingForm extends AbstractCardForm {
	private Requirement[] eqList;
	private TroopList eqTable;
	private int selectedIndex;

	/**
	 * Rows are placed by slotIndexOf rather than by loop order, so list order follows the value
	 * codes, not the server's order.
	 */
	private void fillEqValues(final Requirement[] requirements) {                
		int count = requirements.length;
		slotCount = count;
		labels = new String[count];
		for (int i = 0; i < count; i++) {
			System.out.println("setEqValues    itemid = " + requirements[i].type);
			EquipInfo eqInfo = resources.getEquipment(requirements[i].type);
			// The price comes from the Strengthen table for the current level, read at the slot's
			// value.
			Strengthen strgTab = resources.getStrengthen(requirements[i].version);

			int index = slotIndexOf(requirements[i].value);

			labels[index] = "";
			labels[index] += "&0x00ff00&" + eqInfo.getName();
			labels[index] += ": &0xffffff&" + "等级" + requirements[i].version + "#"; 
			labels[index] += "&0xffff00&" + eqInfo.buildAttrString(requirements[i].version) + "#";
			labels[index] += "&0xffffff&需要银币:" + strgTab.getAttribute(requirements[i].value);
		}
	}

	// 部位编号对应的格子下标
	private static int slotIndexOf(int eqId) {
		// Six values map to rows 0 to 5; any other value gives -1. onSlotClick never matches -1,
		// because its row index is never negative.
		int index = -1;
		switch (eqId) {
			case 35692342:
				index = 0;
				break;
			case 54136696:
				index = 1;
				break;
			case 46615592:
				index = 2;
				break;
			case 21951954:
				index = 3;
				break;
			case 69626321:
				index = 4;
				break;
			case 96543165:
				index = 5;
		}
		return index;
	}

	@Override
	public final void initView() {
		bgImage = ImageCache.getInstance().getImage("/menu/img/xlm.png");
		cardIndex = SceneState.selectedSlot;
		eqTable = session.getStrengthenList();
		eqList = null;
		if (SceneState.cardList.size() > cardIndex) {
			for (int i = 0; i < eqTable.troops.length; i++) {
				// Matches the troop by the card's personId. With no match, eqList stays null.
				if (eqTable.troops[i].id == ((CardView) SceneState.cardList.get(cardIndex)).personId) {
					eqList = eqTable.troops[i].slots;
					selectedIndex = i;
					break;
				}
			}
		}

		// When cardIndex equals the list size, the search above does not run, so eqList stays null
		// and this branch still returns.
		if (cardIndex > SceneState.cardList.size() || eqList == null) {
			labels = null;
			return;
		}
		titleText = "训练";
		descText = "";
		System.out.println("TrainingForm   currentCardId   = " + cardIndex);
		fillEqValues(eqList);
	}

	@Override
	public final void onSlotClick(final int slot) {
		final Requirement[] requirements = eqList;

		final int currentIndex = slot + (listWidget.getCurrentPage() * 4);
		Requirement equipment = null;
		for (int i = 0; i < requirements.length; i++) {
			int itemIndex = slotIndexOf(requirements[i].value);
			if (itemIndex == currentIndex) {
				equipment = requirements[i];
				break;
			}
		}

		if (equipment != null) {
			// Unlike TaoistForm, the flag comes from the slot index, and the troop id that
			// initView stored in selectedIndex is sent with it.
			int flagId = cardIndex == 0 ? 0 : 1;
			System.out.println(" im.Position = " + equipment.value);
			GameManager.sendRequest(ServerTarget.strengthen, CommandName.strengthen, new Object[]{Integer.valueOf(player.getUid()), Integer.valueOf(equipment.value), Integer.valueOf(flagId), Integer.valueOf(eqTable.troops[this.selectedIndex].id)});
			// Only a result of 0 deducts coins at the current level's price, and the level is
			// raised afterwards, the same order fillEqValues uses to price the row.
			if (session.getStrengthenResult() == 0) {
				Strengthen strgTab = resources.getStrengthen(equipment.version);
				player.coins -= strgTab.getAttribute(equipment.value);

				equipment.version++;
			}
			refreshView();
		}
	}

	@Override
	public final void onActivate() {
		// Page and labels are reset and the view rebuilt only when another card was selected.
		if (cardIndex != SceneState.selectedSlot) {
			slotOffset = 0;
			labels = null;
			refreshView();
		}
	}
}
