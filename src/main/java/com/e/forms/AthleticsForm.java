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
import com.net.ItemList;
import com.net.data.OpponentData;
import com.net.PlayerData;
import com.net.Record;
import com.net.CommandName;
import com.net.ServerTarget;
import com.app.util.ImageCache;
import app.render.BitmapImage;

import java.util.ArrayList;

public final class AthleticsForm extends MenuPanel {
	private PlayerData rankInfo;
	private ItemList rankList;
	private Carousel rankGrid;
	private ScrollTextBox rankTitle;
	private BitmapImage rankIcon;
	private final int columns = 5;
	
	private void fillRankCell(Cell cell, int index) {
		ArrayList children = cell.getChildren();
		for (int i = 0; i < children.size(); ++i) {
			Component child = (Component) children.get(i);
			if (child instanceof ScrollTextBox) {
				Record record = (Record) rankList.items.get(index);
				((ScrollTextBox) child).offsetY = 10;
				((ScrollTextBox) child).offsetX = 10;
				((ScrollTextBox) child).setWrappedText("&0x00ff00&" + record.name
						+ "&0xffff00&   排名：" + record.sortKey + "&0xffffff&   lv."
						+ record.posX);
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
			int itemIndex = 5 * rankGrid.getCurrentPage() + index;
			GameManager.sendRequest(ServerTarget.athletics, CommandName.challenge,
					Integer.valueOf(PlayerState.getRoleId()), Integer.valueOf(rankList.getItem(itemIndex).id));
			OpponentData dataArmy = EquipLookup.getChallengeResult();
			if (dataArmy != null && dataArmy.type == 0) {
				BattleManager battle = new BattleManager(dataArmy.members, dataArmy.frontLine, dataArmy.backLine);
				battle.setState((byte) 1);
				BattleManager.hasReplay=dataArmy.ready;
				BattleController.battleActive=dataArmy.ready;
				GameManager.getInstance().battleState.startBattle();
				GameManager.getInstance().battleState.setBattle(battle);
			}
			if (SceneManager.getCurrentContainer() != null) {
				this.loadItem(SceneManager.getCurrentContainer());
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
				CommandName.athleticsInfo, Integer.valueOf(PlayerState.getRoleId()));
		this.rankIcon = ImageCache.getInstance().getImage("/menu/img/jjc.png");
		this.rankTitle = (ScrollTextBox) container.findById(3);
		this.rankTitle.setIcon(this.rankIcon);
		this.rankInfo = EquipLookup.getAthleticsInfo();
		this.rankList = rankInfo.profile;

		ScrollTextBox infoText = (ScrollTextBox) container.findById(21);
		infoText.setText((Object) ("排名：" + this.rankInfo.vip));
		infoText = (ScrollTextBox) container.findById(22);
		infoText.setText((Object) ("挑战次数：" + (rankInfo.posX - rankInfo.posY) + "/"
				+ rankInfo.posX));

		this.rankGrid = (Carousel) container.findById(1);

		int count = this.rankList.count;
		System.out.println("AreForm.setFormValue()" + count);
		this.rankGrid.layoutItems(count, 5);
		Cell[][] cells = this.rankGrid.getCells();

		for (int page = 0; page < cells.length; ++page) {
			for (int slot = 0; slot < cells[page].length; ++slot) {
				ArrayList children = cells[page][slot].getChildren();

				for (int i = 0; i < children.size(); ++i) {
					Component child = (Component) children.get(i);
					if (child instanceof Cell) {
						this.fillRankCell((Cell) child, page * 5 + i);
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
