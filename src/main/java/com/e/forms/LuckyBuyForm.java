/*
 * Offers three priced random draws. Indices 0, 1 and 2 cost 10, 100 and 200, and each picks an
 * item id at random from the cheap, mid or rare pool. If the player can pay, a buy request is sent
 * and the response processed. A type 0 result shows the returned profession as a level-1 card with
 * its name and description. Action 51 then passes the last drawn id to CardDetailForm through
 * SceneState.hoveredSlot and closes the container; before any successful draw it does nothing.
 */
package com.e.forms;

import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.net.NetData.OptionalValue;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneState;
import com.solromex.CardView;
import com.weltazo.ProfessionInfo;
import com.app.util.ImageCache;
import app.render.BitmapImage;

import java.util.Random;

public final class LuckyBuyForm extends MenuPanel {
	private Button buyButton;
	private ScrollTextBox infoLabel;
	private ScrollTextBox iconView;
	private BitmapImage bgImage;
	private Button badgeButton;
	private BitmapImage badgeImage;
	/**
	 * Profession id from the last successful draw; it stays -1 until one succeeds.
	 */
	private int lastBoughtIndex = -1;

	/**
	 * Repeated ids weight the draw: here 1 and 2 each have a 2-in-5 chance and 9 has a 1-in-5
	 * chance.
	 */
	int[] cheapItems = new int[]{1,1,2,2,9};
	int[] midItems = new int[]{3,4};
	int[] rareItems=new int[]{5};

	/**
	 * Uses a new Random on each call. The array must not be empty, or nextInt throws.
	 */
	private static int pickRandom(int[] array) {
		return array[(new Random()).nextInt(array.length)];
	}

	/**
	 * Compares the cost with player.power. A shortfall shows an overlay message and returns false,
	 * so no request is sent; an equal amount passes.
	 */
	private boolean hasEnoughCoins(int costPenny) {
		boolean passed = true;
		if (costPenny > player.power) {
			GameManager.getInstance().setOverlayText("金币不够");
			passed = false;
		}

		return passed;
	}

	@Override
	public final void onAction(int action, int index) {
		int itemId;
		ProfessionInfo profession;
		resources.getProfessional(6001);
		if (51 == action) {
			if (this.lastBoughtIndex != -1) {
				SceneState.hoveredSlot = this.lastBoughtIndex;
				GameManager.getInstance().engine.closeContainer(-20);
			}
		} else if (104 == action) {
			boolean affordable = false;
			// Any other index leaves affordable false, so nothing is sent or shown.
			switch (index) {
			case 0:
				itemId = pickRandom(this.cheapItems);
				affordable = this.hasEnoughCoins(10);
				if (affordable) {
					GameManager.sendRequest(ServerTarget.buySell, CommandName.buy, Integer.valueOf(player.getUid()), Integer.valueOf(91636942), Integer.valueOf(2), Integer.valueOf(itemId));
				}
				break;
			case 1:
				itemId = pickRandom(this.midItems);
				affordable = this.hasEnoughCoins(100);
				if (affordable) {
					GameManager.sendRequest(ServerTarget.buySell, CommandName.buy, Integer.valueOf(player.getUid()), Integer.valueOf(91636942), Integer.valueOf(2), Integer.valueOf(itemId));
				}
				break;
			case 2:
				itemId = pickRandom(this.rareItems);
				affordable = this.hasEnoughCoins(200);
				if (affordable) {
					GameManager.sendRequest(ServerTarget.buySell, CommandName.buy, Integer.valueOf(player.getUid()), Integer.valueOf(91636942), Integer.valueOf(2), Integer.valueOf(itemId));
				}
			}

			// The response is read only when a request was actually sent.
			if (affordable) {
				GameManager.processResponse();
				OptionalValue result = session.getInfo();
				// A nonzero type leaves the previous card and text on screen.
				if (result.type == 0) {
					// The server took the draw's gold: the gold shown is refreshed.
					GameManager.refreshRoleState();
					// The returned value serves as the profession id for the icon and text and as
					// the id handed on by action 51.
					this.lastBoughtIndex = result.value;
					profession = resources.getProfessional(this.lastBoughtIndex);
					BitmapImage cardIcon = CardView.createCardIcon(this.lastBoughtIndex, 1);
					this.buyButton.setIcon(cardIcon);
					System.out.println(profession.toString());
					String buffer = new StringBuilder(String.valueOf(""))
							.append("     职业：")
						    .append(profession.getProfessionName()).append("#").toString();
					buffer = new StringBuilder(String.valueOf(buffer))
							.append("     特点：")
						    .append(profession.getDesc()).append("#").toString();
					infoLabel.setInsetText(buffer);
				}
			}
		}
	}

	@Override
	public final void loadItem(Container container) {
		SelectorPanel panel = (SelectorPanel) container;
		this.infoLabel = (ScrollTextBox) panel.findById(5);
		this.buyButton = (Button) panel.findById(3);
		this.bgImage = ImageCache.getInstance().getImage("/menu/img/yxzmz.png");
		this.iconView = (ScrollTextBox) panel.findById(1);
		this.iconView.setIcon(this.bgImage);
		this.badgeImage = ImageCache.getInstance().getImage("/menu/img/rk.png");
		this.badgeButton = (Button) panel.findById(3);
		this.badgeButton.setIcon(this.badgeImage);
	}

	@Override
	public final void onRelease(int action, int index) {
	}

	@Override
	public final void touchItem(Container container) {
	}
}
