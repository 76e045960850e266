/*
 * Runs the arena screen. loadItem asks the server for the player's arena info and reads the reply
 * from the session. It writes the rank and the remaining-tries text, then lays the opponent list
 * into a carousel of five per page and fills each cell. onAction turns a tapped slot back into an
 * opponent and sends a challenge. When the reply's result is 0 it builds a battle from the reply
 * and hands it to the game manager's battle state. The reply to each request is read from the
 * session right after the request.
 */
package com.e.forms;

import com.galvilin.BattleManager;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.game.ui.Label;
import com.zenvevan.BattleController;
import com.zenvevan.GameManager;
import com.net.NetData.ItemList;
import com.net.NetData.EntryResult;
import com.net.NetData.Hero;
import com.net.NetData.Record;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.app.util.ImageCache;
import app.render.BitmapImage;

import java.util.ArrayList;

public final class AthleticsForm extends MenuPanel {
	/**
	 * Arena summary from the server, set in loadItem; its opponents list is kept separately in
	 * rankList.
	 */
	private Hero rankInfo;
	private ItemList rankList;
	private Carousel rankGrid;
	private ScrollTextBox rankTitle;
	private BitmapImage rankIcon;
	/**
	 * Opponents per carousel page. Both the layout call and the index arithmetic in onAction use
	 * it, so the two stay in step.
	 */
	private final int columns = 5;
	
	/**
	 * Writes one opponent's name, rank and level into the cell's text box and the caption into its
	 * label. index is an absolute position in rankList, so it must be below the list's size.
	 */
	private void fillRankCell(Cell cell, int index) {
		ArrayList children = cell.getChildren();
		for (int i = 0; i < children.size(); ++i) {
			Component child = (Component) children.get(i);
			// The "&0x...&" markers switch the colour of the text that follows them.
			if (child instanceof ScrollTextBox) {
				Record record = (Record) rankList.items.get(index);
				((ScrollTextBox) child).offsetY = 10;
				((ScrollTextBox) child).offsetX = 10;
				((ScrollTextBox) child).setWrappedText("&0x00ff00&" + record.name
						+ "&0xffff00&   排名：" + record.rank + "&0xffffff&   lv."
						+ record.level);
			} else if (child instanceof Label) {
				((Label) child).setText("挑战");
			}
		}

	}

	@Override
	public final void onAction(int action, int index) {
		switch (action) {
		case 32:
			// five entries per page
			int itemIndex = columns * rankGrid.getCurrentPage() + index;
			// The tapped slot is made absolute, for example page 2, slot 3 gives 5*2+3 = 13.
			GameManager.sendRequest(ServerTarget.athletics, CommandName.challenge,
					Integer.valueOf(player.getUid()), Integer.valueOf(rankList.getItem(itemIndex).id));
			// A null reply or a nonzero result starts no battle, but the screen is still reloaded
			// below.
			EntryResult dataArmy = session.getChallengeResult();
			if (dataArmy != null && dataArmy.result == 0) {
				BattleManager battle = new BattleManager(dataArmy.rounds, dataArmy.primary, dataArmy.secondary);
				// The reply's flag is copied into both static flags before the battle state is
				// started and given the new battle.
				battle.setState((byte) 1);
				BattleManager.won=dataArmy.flag;
				BattleController.battleActive=dataArmy.flag;
				GameManager.getInstance().battleState.startBattle();
				GameManager.getInstance().battleState.setBattle(battle);
			}
			// Reloading re-requests arena info so the rank and tries shown reflect the challenge;
			// it is skipped when there is no main panel.
			if (manager.getMainPanel() != null) {
				this.loadItem(manager.getMainPanel());
			}
			return;
		case 33:
			GameManager.sendCommand(-46);
			return;
		default:
			break;
		}

	}

	@Override
	public final void loadItem(Container container) {
		GameManager.sendRequest(ServerTarget.athletics,
				CommandName.athleticsInfo, Integer.valueOf(player.getUid()));
		this.rankIcon = ImageCache.getInstance().getImage("/menu/img/jjc.png");
		this.rankTitle = (ScrollTextBox) container.findById(3);
		this.rankTitle.setIcon(this.rankIcon);
		this.rankInfo = session.getArenaInfo();
		this.rankList = rankInfo.opponents;

		ScrollTextBox infoText = (ScrollTextBox) container.findById(21);
		infoText.setText("排名：" + this.rankInfo.rank);
		infoText = (ScrollTextBox) container.findById(22);
		// Remaining tries are maxTries minus triesUsed, for example 5 and 2 show "3/5".
		infoText.setText("挑战次数：" + (rankInfo.maxTries - rankInfo.triesUsed) + "/"
				+ rankInfo.maxTries);

		this.rankGrid = (Carousel) container.findById(1);

		int count = this.rankList.count;
		System.out.println("AreForm.setFormValue()" + count);
		// The carousel is laid out from the opponent count and five columns, and its cells are
		// read back right after.
		this.rankGrid.layoutItems(count, columns);
		Cell[][] cells = this.rankGrid.getCells();

		// Every page and slot is walked, and each child cell is filled with the index built from
		// the page and the child's position.
		for (int page = 0; page < cells.length; ++page) {
			for (int slot = 0; slot < cells[page].length; ++slot) {
				ArrayList children = cells[page][slot].getChildren();

				for (int i = 0; i < children.size(); ++i) {
					Component child = (Component) children.get(i);
					if (child instanceof Cell) {
						this.fillRankCell((Cell) child, page * columns + i);
					}
				}
			}
		}

	}

	@Override
	public final void onRelease(int action, int index) {
	}

	@Override
	public final void touchItem(Container container) {

	}
}
