/*
 * Requests a hero ranking for the current server, locks input and lays the result into a carousel
 * of eight entries per page. For each page it builds three '#'-separated columns (rank, name and
 * level). These are written, together with three fixed green headers, into the page's first cell
 * once the page's last entry is reached. Text boxes 0 to 2 take the columns and the rest take the
 * headers.
 */
package com.e.forms;

import com.card.GameMIDlet;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Container;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameManager;
import com.net.NetData.ItemList;
import com.net.NetData.Record;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneState;

public final class RankListForm extends MenuPanel {
	private ItemList rankSource;
	private final int columns = 8;

	@Override
	public final void onAction(int action, int index) {
	}

	@Override
	public final void loadItem(Container container) {
		GameManager.sendRequest(ServerTarget.athletics, CommandName.getHeroLit, Integer.valueOf(GameMIDlet.serverId),Integer.valueOf(1),Integer.valueOf(50));
		Panel panel = (Panel) container;
		SceneState.lockInput = true;
		panel.expanded = true;
		panel.scrollable = false;
		// The ranking is read from the session right after the request.
		this.rankSource = session.getHeroRanking();
		Carousel carousel = (Carousel) panel.findById(1);
		carousel.layoutPages(this.rankSource.count, 8);

		String rankColumn, nameColumn, levelColumn;
		rankColumn = "";
		nameColumn = "";
		levelColumn = "";

		for (int i = 0; i < rankSource.count; ++i) {
			// eight entries per page
			if (i % 8 == 0) {
				// The columns are reset at the start of each page, so each page's text holds only
				// its own entries.
				rankColumn = "";
				nameColumn = "";
				levelColumn = "";
			}

			Record record = rankSource.getItem(i);
			nameColumn = (new StringBuilder(String.valueOf(nameColumn)))
					.append(record.name).append("#").toString();
			rankColumn = (new StringBuilder(String.valueOf(rankColumn)))
					.append(record.rank).append("#").toString();
			levelColumn = (new StringBuilder(String.valueOf(levelColumn)))
					.append(record.level).append("#").toString();
			// The page is i / 8, for example entry 19 goes to page 2.
			Cell cell = carousel.getCells()[i / 8][0];
			// A page is written when it is full or the list ends. For example, 19 entries write
			// pages at i = 7, 15 and 18, and a count of 0 writes nothing.
			if (i % 8 == 7 || i == rankSource.count-1) {
				for (int j = 0; j < cell.getChildren().size(); ++j) {
					ScrollTextBox textBox = (ScrollTextBox) cell.getChildren().get(
							j);
					// Every child box gets the wide line gap, headers included.
					textBox.setWideLineGap();
					if (j == 0) {
						textBox.setText("");
						textBox.setWrappedText(rankColumn);
					} else if (j == 1) {
						textBox.setText("");
						textBox.setWrappedText(nameColumn);
					} else if (j == 2) {
						textBox.setText("");
						textBox.setWrappedText(levelColumn);
					} else if (j == 3) {
						textBox.setText("");
						textBox.setWrappedText("&0x00ff00&" + "排名");
					} else if (j == 4) {
						textBox.setText("");
						textBox.setWrappedText("&0x00ff00&" + "用户");
					} else {
						textBox.setText("");
						textBox.setWrappedText("&0x00ff00&" + "等级");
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
