/*
 * Meditation form for the selected card. Server responses fill the static eqInfos and upgradeFlag
 * through loadEqData and loadUpgradeFlag. initView turns the selected card's entry into one row
 * per Taoist in table 18. Rows below the entry's length show the next level and its cost in
 * player.count; later rows show locked Taoists from the list sorted by CardOrderComparator. A
 * click sends an upgrade request and, when upgradeFlag is 0, raises the stored level and deducts
 * the cost locally before refreshView rebuilds the rows.
 */
package com.e.forms;

import com.solromex.CardView;
import com.weltazo.Taoist;
import com.weltazo.TaoistCost;
import com.zenvevan.GameManager;
import com.net.NetReader;
import com.net.NetData.Header;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;
import com.soltezo.SceneState;
import com.app.util.ImageCache;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final  class TaoistForm extends AbstractCardForm{	
	private static int upgradeFlag; // 0-升级


	private static int eqCount;
	private static Header[] eqInfos;
	private Header currentEq;


	/**
	 * Reads a count, that many Header records, then one int stored as the scene walker's count. On
	 * IOException the stack trace is printed and the array keeps whatever records were read.
	 */
	public static void loadEqData(final DataInputStream inputStream) {
		try {
			eqCount = inputStream.readInt();
			eqInfos = new Header[eqCount];
			for (int i = 0; i < eqCount; i++)
				eqInfos[i] = new Header(inputStream);
			SceneManager.getInstance().walker.count = NetReader.readInt(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onSlotClick reads this value and treats 0 as a successful upgrade.
	 */
	public static void loadUpgradeFlag(final DataInputStream inputStream) {
		try {
			upgradeFlag = inputStream.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	public final void initView() {
		cardIndex = SceneState.selectedSlot;
		bgImage = ImageCache.getInstance().getImage("/menu/img/mxz.png");
		// Slot 0 always uses eqInfos[0]. Other slots search by personId. A slot beyond cardList gives
		// null, so labels becomes null and the list is hidden.
		currentEq = 0 == cardIndex ? eqInfos[0] : (SceneState.cardList.size() > cardIndex ? findEquipment() : null);

		if (null != currentEq) {
			HashMap infoMap = resources.getTable(18);			
			ArrayList taoists = new ArrayList();
			for (Iterator itr = infoMap.keySet().iterator(); itr.hasNext();) {
				taoists.add((Taoist) infoMap.get(itr.next()));
			}

			// Orders rows by getKey ascending. Only the locked rows take their Taoist from this
			// sorted list.
			Collections.sort(taoists, new CardOrderComparator(this));			

			System.out.println("MXForm currentCardId = " + cardIndex);
			labels = new String[taoists.size()];
			titleText = "冥想";
			int eqCardsCount = currentEq.length;
			int cultivation = this.player.count;
			// A negative amount is shown as 0; player.count itself is not changed.
			if (cultivation < 0) cultivation = 0;
			descText = "       历练值：" +cultivation;
			// Only the first length rows get enabled buttons in loadItem.
			slotCount = eqCardsCount;

			for (int i = 0; i < taoists.size(); i++) {
				if ( i < eqCardsCount) {
					// taoistIds holds Taoist ids and levels holds current levels, by position. The row
					// shows the next level and its cost, e.g. level 2 shows 等级3 priced from table
					// 3.
					int id = currentEq.taoistIds[i];
					int level = currentEq.levels[i];	
					Taoist taoist = resources.getTaoist(id);
					TaoistCost cost = resources.getTaoistCost(level + 1);
					labels[i] = "&0x00ff00&" + taoist.getTaoistName() + ": &0xffffff&" + "等级" + (level + 1) + "#&0xffff00&"+taoist.getDescription()+"#&0xffffff&需历练值" + cost.getCostAmount(id);
				} else {
					Taoist taoist = (Taoist) taoists.get(i);
					labels[i] = "&0x00ff00&" + taoist.getTaoistName() + "#&0xAEFEFC&未开启";
				}
			}
		} else {
			labels = null;
		}
	}

	/**
	 * Starts at index 1 because initView uses eqInfos[0] for slot 0. Returns the first match, or
	 * null.
	 */
	private Header findEquipment() {
		Header activeEq = null;
		for (int i = 1; i < eqInfos.length; i++) {
			if (eqInfos[i].cardId == ((CardView) SceneState.cardList.get(cardIndex)).personId) {
				activeEq = eqInfos[i];
				break;
			}
		}
		return activeEq;
	}

	@Override
	public final void onSlotClick(int slot) {
		// Four rows per page, matching layoutItems in AbstractCardForm, e.g. page 1, slot 2
		// selects index 6.
		final int currentId = slot + (listWidget.getCurrentPage() * 4);
		int id = currentEq.taoistIds[currentId];
		int cardId = currentEq.cardId;
		int flagId = (player.getUid() == cardId) ? 0 : 1;
		GameManager.sendRequest(ServerTarget.taoist, CommandName.taoist, Integer.valueOf(player.getUid()), Integer.valueOf(id), Integer.valueOf(flagId),Integer.valueOf(cardId));
		System.out.println("taoistUpdate --------- "+cardId );
		System.out.println("TaoistForm.taoistUpdate()"+upgradeFlag);
		// Reads upgradeFlag as it stands once sendRequest returns. The deduction uses the new
		// level, the same one initView priced for the row, so raising level 2 to 3 deducts the
		// cost from table 3.
		if (upgradeFlag == 0) {
			currentEq.levels[currentId]++;
			int level = currentEq.levels[currentId];
			TaoistCost budget = resources.getTaoistCost(level);
			System.out.println("TaoistForm.taoistUpdate()"+"原来的修为："+player.count);
			System.out.println("TaoistForm.taoistUpdate()"+"扣除的修为："+budget.getCostAmount(id));
			player.count -= budget.getCostAmount(id);
			
			System.out.println("TaoistForm.taoistUpdate()"+"现在的修为："+player.count);
			GameManager.getInstance().setOverlayText("提升成功");
		} 
		refreshView();
	}

	@Override
	public final void onActivate() {
		// Rebuilds only when another card was selected, starting again at the first page.
		if (cardIndex != SceneState.selectedSlot) {
			slotOffset = 0;
			refreshView();
		}
	}
}
