/*
 * Serves two containers: layer -12 lists nine recharge amounts with the reward each buys at the
 * server's exchange rate, and layer -2 shows one carousel page per VIP level with progress toward
 * it. loadVipInfo stores the level, the total recharged and the rate in static fields that both
 * views read. Action 31 on an amount starts a payment through GameMIDlet with an order id built
 * from the player's uid.
 */
package com.game.forms;

import android.util.Log;

import com.card.GameMIDlet;
import com.app.util.AppUtils;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Container;
import com.game.ui.ProgressBar2;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.AttrInfo;
import com.zenvevan.GameManager;
import com.net.NetReader;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

import java.io.DataInputStream;

public final class VipForm extends MenuPanel {
	private Carousel vipGrid;
	private Cell currentCell;
	private static AttrInfo vipLevelInfo;
	private SelectorPanel formData;
	private int vipCount;
	private PackageForm packageForm;
	/**
	 * Parallel arrays: rechargeOptions[i] is shown in label amountLabelIds[i] and its reward in
	 * rewardLabelIds[i], and the index from action 31 picks the amount.
	 */
	private static Integer[] rechargeOptions = { 1, 10, 30, 100, 300, 500, 1000, 2000, 5000 };
	private static Integer[] amountLabelIds = { 6, 11, 16, 21, 26, 30, 35, 40, 45 };
	private static Integer[] rewardLabelIds = { 7, 12, 17, 22, 27, 31, 36, 41, 46 };
	private static int vipLevel = 0;
	private static int rechargeAmount = 0;
	/**
	 * Stays 10 until loadVipInfo reads the server's rate.
	 */
	private static int exchangeRate = 10;
	private static int payState = 0;
	private static int rechargeChannel = 1;
	private static boolean vipInfoLoaded = false;

	@Override
	public final void loadItem(Container container) {
		this.vipCount = this.resources.getVipCount();
		this.formData = (SelectorPanel) container;
		System.out.println("VIP_COUNT:" + this.vipCount);
		switch (container.layer) {
		case -12:
			refreshRechargeOptions((SelectorPanel) container);
			break;

		case -2:
			setVipForm((SelectorPanel) container);
		}

		Log.w("OG", "in setFormValue");
	}

	@Override
	public final void touchItem(Container container) {
	}

	@Override
	public final void onRelease(int action, int index) {
	}

	@Override
	public final void onAction(int actionCode, int index) {
		System.out.println(actionCode);
		String idStr;
		switch (actionCode) {
		case 1:
			GameManager.getInstance().engine.closeContainer(-12);
			break;

		case 31:
			// Example: index 2 gives amount 30 and is passed on as product number 3.
			int options = ((Integer) rechargeOptions[index]).intValue();
			System.out.println("充值:" + options);
			// On screen type 1 the tap goes to the touch handler's selection and no payment
			// starts.
			if (GameManager.getInstance().touchHandler.getScreenType() == 1) {
				GameManager.getInstance().touchHandler.onSelect(index);
				break;
			}

			// The order id is the uid, then "#", then 30 random digits.
			idStr = new StringBuilder(String.valueOf(this.player.getUid())).append("#").toString();
			idStr = new StringBuilder(String.valueOf(idStr)).append(AppUtils.randomDigits(30)).toString();

			GameMIDlet.instance.startPay(GameMIDlet.productId, index + 1, 1, idStr, options, 1);
			break;
		}

		if (this.packageForm != null) {
			this.packageForm.onAction(actionCode, index);
		}

	}

	/**
	 * The carousel opens on the player's level. Page i uses VIP record i, whose getId() is the
	 * recharge total that level needs. Example: with 25 recharged and 100 needed, the bar shows 25
	 * of 100 and the text asks for 75 more.
	 */
	private void setVipForm(SelectorPanel selectorPanel) {
		Log.w("OG", "in setVipForm");
		this.vipGrid = (Carousel) selectorPanel.findById(3);
		this.vipGrid.layoutPages(this.vipCount, 1);
		this.vipGrid.setCurrentPage(vipLevel);

		for (int i = 0; i < this.vipGrid.cells.length; ++i) {
			this.currentCell = this.vipGrid.cells[i][0];
			Log.w("OG", "Panel " + i);
			vipLevelInfo = this.resources.getVip(i);
			System.out.println("sRes:" + vipLevelInfo);

			ScrollTextBox levelText = (ScrollTextBox) this.currentCell.findById(9);
			levelText.setText("当前为VIP " + vipLevel + "级");
			ScrollTextBox nextLevelText = (ScrollTextBox) this.currentCell.findById(8);
			ProgressBar2 progressBar = (ProgressBar2) this.currentCell.findById(10);
			System.out.println("总数：" + vipLevelInfo.getId());
			System.out.println("VipForm.setVipForm()current:" + rechargeAmount);
			int remaining = vipLevelInfo.getId() - rechargeAmount;
			progressBar.progress = rechargeAmount;
			progressBar.total = vipLevelInfo.getId();
			if (remaining > 0) {
				nextLevelText.setText("再充 " + remaining + "元，您将升级为VIP" + i);
			} else {
				nextLevelText.setText("");
			}

			System.out.println(vipLevelInfo.getText());
			ScrollTextBox descriptionText = (ScrollTextBox) this.currentCell.findById(7);
			descriptionText.setText("");
			descriptionText.setWrappedText(vipLevelInfo.getText());
		}

	}

	/**
	 * Reads three ints in the order level, recharge total, rate, and then marks the info as
	 * loaded.
	 */
	public static void loadVipInfo(DataInputStream dataInput) {
		vipLevel = NetReader.readInt(dataInput);
		System.out.println("vipLeve=" + vipLevel);
		rechargeAmount = NetReader.readInt(dataInput);
		System.out.println("rechargeAmount=" + rechargeAmount);

		exchangeRate = NetReader.readInt(dataInput);
		System.out.println("exchange_rate=" + exchangeRate);
		vipInfoLoaded = true;
	}

	/**
	 * Clears vipInfoLoaded and then requests vipInfo. The labels are filled only if loadVipInfo
	 * has set the flag by the time sendRequest returns; otherwise they keep their old text.
	 * Example: rate 10 and amount 30 show a reward of 300.
	 */
	private void refreshRechargeOptions(SelectorPanel selectorPanel) {
		GameManager.sendRequest(ServerTarget.recharge, CommandName.updateVip, new Integer(this.player.getUid()));
		vipInfoLoaded = false;
		GameManager.sendRequest(ServerTarget.recharge, CommandName.vipInfo, new Integer(this.player.getUid()));
		if (vipInfoLoaded) {
			for (int i = 0; i < rechargeOptions.length; ++i) {
				((ScrollTextBox) selectorPanel.findById(amountLabelIds[i].intValue()))
						.setText("" + rechargeOptions[i]);
				((ScrollTextBox) selectorPanel.findById(rewardLabelIds[i].intValue()))
						.setText("" + exchangeRate * rechargeOptions[i].intValue());
			}
		}
	}
}
