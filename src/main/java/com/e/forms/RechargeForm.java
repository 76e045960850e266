/*
 * Top-up form. loadItem builds one price label per entry in coinAmounts and lays them out five per
 * carousel page, filling each page's text boxes in order and titling every button. A click turns
 * page and slot into an index into coinAmounts, stores orderTitle and a fresh orderNo in static
 * fields, and passes a product code and the order number to GameMIDlet.instance.order.
 */
package com.e.forms;

import com.card.GameMIDlet;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.app.util.AppUtils;
import com.app.util.ImageCache;

import java.util.Iterator;

public final class RechargeForm extends MenuPanel {
	public static String orderTitle;

	private int columns = 5;
	private String[] priceLabels;
	private String[] priceDescs;
	private Carousel priceList;
	
	private int[] coinAmounts = new int[] {1,2,10,20,30,40,50,60,70,80,90,100,110,120,130};
	
	public static String orderNo;

	/**
	 * Left-pads the role id with zeros to seven digits, e.g. 4521 becomes 0004521; ids with seven
	 * or more digits are returned unchanged.
	 */
	private static String padRoleId() {
		String paddedId = "";
		String roleId = new StringBuilder(String.valueOf(GameMIDlet.roleId)).toString();
		int i = roleId.length();
		if (i < 7) for (int j = 0; j < 7 - i; j++) paddedId += 0;
		return paddedId += roleId;
	}

	/**
	 * priceIndex is the page number, so each label index is columns * page + position, e.g. page
	 * 2, position 1 gives 11.
	 */
	private void fillPriceLabels(Cell panel, int priceIndex) {
		int i = 0;
		for (Iterator priceItr = panel.children.iterator(); priceItr.hasNext(); ) {
			Cell cell = (Cell) priceItr.next();

			for (Iterator el = cell.children.iterator(); el.hasNext(); ) {
				final Object component = (Component) el.next();
				if (component instanceof ScrollTextBox) {
					((ScrollTextBox) component).height = 80;
					((ScrollTextBox) component).offsetX = 20;
					((ScrollTextBox) component).offsetY = 20;
					((ScrollTextBox) component).setInsetText("&0x00ff00&" + priceLabels[columns * priceIndex + i]);
					i++;
				} else if (component instanceof Label) {
					((Label) component).setText("充值");
				}
			}
		}
	}

	@Override
	public final void onAction(final int row, final int slot) {
		// Uses the same mapping as fillPriceLabels, e.g. page 1, slot 3 gives index 8, which is 70
		// coins.
		int index = priceList.getCurrentPage() * columns + slot;
		orderTitle = "购买" + coinAmounts[index] + "个金币";
		orderNo = "000" + padRoleId() + AppUtils.randomDigits(6);
		// The product suffix is index + 1 as two digits: index 8 gives "009", cut to "09", and
		// index 14 gives "0015", cut to "15".
		String some = "00" + (index + 1);
		GameMIDlet.instance.order("YOUR_APP_ID" + some.substring(some.length() - 2), orderNo);
	}

	@Override
	public final void loadItem(final Container container) {
		((ScrollTextBox) container.findById(3)).setIcon(ImageCache.getInstance().getImage("/menu/img/chongz.png"));
		((Cell) container.findById(10)).visible = false;
		priceList = (Carousel) container.findById(1);

		priceLabels = new String[coinAmounts.length];
		priceDescs = new String[coinAmounts.length];
		for (int i = 0; i < priceLabels.length; i++) {
			// The first two entries have fixed price texts; every later one divides the amount by
			// 10, e.g. 30 shows (3.0元).
			if (i == 0) {
				priceLabels[i] = "购买" + coinAmounts[i] + "个金币#" + "(0.01元)";
			} else if (i == 1) {
				priceLabels[i] = "购买" + coinAmounts[i] + "个金币#" + "(0.1元)";
			} else {
				priceLabels[i] = "购买" + coinAmounts[i] + "个金币#" + "(" + coinAmounts[i] / 10.0 + "元)";
			}
		}
		priceList.layoutItems(priceLabels.length, columns);

		Cell[][] prices = priceList.cells;
		for (int j = 0; j < prices.length; j++)
			fillPriceLabels(prices[j][0], j);
	}

	@Override
	public final void onRelease(final int row, final int slot) {
	}

	@Override
	public final void touchItem(final Container container) {
	}


}
