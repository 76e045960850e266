package com.ui.form.common;

import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;

import java.util.ArrayList;

/**
 * 基础运势类
 */
public abstract class BaseFortunePage extends MenuPanel {
	/**
	 * Subclasses fill labels, subtitles and values in refresh(). All three run parallel and hold
	 * the same number of entries.
	 */
	public String title;
	public String[] labels;
	public String[] subtitles;
	public String[] values;
	public Carousel list;
	private int page;
	private Container form;

	public abstract void refresh();

	public abstract void onSelect(int paramInt);

	@Override
	public final void onRelease(int i, int j) {
	}

	@Override
	public final void onAction(int i, int j) {
		// Remembered so loadItem and reload return to the same page.
		this.page = this.list.getCurrentPage();
		// three entries per page
		onSelect(this.list.getCurrentPage() * 3 + j);
	}

	@Override
	public final void loadItem(Container scrollLock) {
		this.form = scrollLock;
		this.list = ((Carousel) ((SelectorPanel) scrollLock).findById(1));

		// Must come before layoutItems, which sizes the list from labels.length.
		refresh();

		this.list.layoutItems(this.labels.length, 3);
		this.list.setCurrentPage(this.page);

		Cell[][] arrayOfCell = this.list.cells;
		for (int i = 0; i < arrayOfCell.length; i++) {
			ArrayList localArrayList1 = arrayOfCell[i][0].getChildren();
			for (int j = 0; j < localArrayList1.size(); j++) {
				Component localComponent = (Component) localArrayList1.get(j);
				if ((localComponent instanceof Cell)) {
					ArrayList localArrayList2 = ((Cell) localComponent)
							.getChildren();
					// Entry index is page times three plus position, for example page 1, cell 2
					// gives 5. This assumes every child before a Cell is itself a Cell.
					int k = i * 3 + j;
					String str1 = this.labels[k];
					String str2 = this.subtitles[k];
					String str3 = this.values[k];
					int m = 0;

					for (int n = 0; n < localArrayList2.size(); n++) {
						Component localComponent2 = (Component) localArrayList2
								.get(n);
						if ((localComponent2 instanceof ScrollTextBox)) {
							// The first text box gets the centred label and later ones get the
							// subtitle. A one-line subtitle without "#" is moved down to offset
							// 28.
							if (m == 0) {
								((ScrollTextBox) localComponent2)
										.centerContent();
								((ScrollTextBox) localComponent2).setText(str1);
							} else {
								((ScrollTextBox) localComponent2).offsetX = 20;
								((ScrollTextBox) localComponent2).offsetY = 12;
								((ScrollTextBox) localComponent2).setText("");
								((ScrollTextBox) localComponent2)
										.setInsetText(str2);
								if ((((ScrollTextBox) localComponent2)
										.getLineCount() == 1)
										&& (!str2.contains("#"))) {
									((ScrollTextBox) localComponent2).offsetX = 20;
									((ScrollTextBox) localComponent2).offsetY = 28;
								}
							}
							m++;
						} else if ((localComponent2 instanceof Label)) {
							// a leading "@" marks a disabled button
							if (str3.contains("@")) {
								((Label) localComponent2).setText(str3.substring(1));
								((Label) localComponent2).enabled = false;
							} else {
								((Label) localComponent2).setText(str3);
								localComponent2.enabled = true;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void touchItem(Container scrollLock) {
	}

	/**
	 * Rebuilds the list from the page's data, back on the remembered page.
	 */
	public final void reload() {
		loadItem(this.form);
	}
}
