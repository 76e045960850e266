/*
 * Base for paged fortune lists. A subclass fills title, labels, subtitles and values in refresh,
 * and loadItem lays them out three per page in a carousel and writes each entry's texts into its
 * cell. onAction turns a tapped position into an absolute index for onSelect and remembers the
 * page, which loadItem restores on the next rebuild.
 */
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
	public String title;
	public String[] labels;
	public String[] subtitles;
	public String[] values;
	public Carousel list;
	/**
	 * Saved by onAction and restored by loadItem, so a reload stays on the same page.
	 */
	private int page;
	private Container form;

	public abstract void refresh();

	public abstract void onSelect(int index);

	@Override
	public final void onRelease(int action, int index) {
	}

	@Override
	public final void onAction(int action, int index) {
		// Example: tapping the second entry (index 1) on page 2 calls onSelect(7).
		this.page = this.list.getCurrentPage();
		// three entries per page
		onSelect(this.list.getCurrentPage() * 3 + index);
	}

	@Override
	public final void loadItem(Container container) {
		this.form = container;
		this.list = ((Carousel) ((SelectorPanel) container).findById(1));

		// refresh must fill the three arrays with at least one value per entry before the layout
		// below reads them.
		refresh();

		this.list.layoutItems(this.labels.length, 3);
		this.list.setCurrentPage(this.page);

		Cell[][] cells = this.list.cells;
		for (int i = 0; i < cells.length; i++) {
			ArrayList pageChildren = cells[i][0].getChildren();
			for (int j = 0; j < pageChildren.size(); j++) {
				Component child = (Component) pageChildren.get(j);
				if ((child instanceof Cell)) {
					ArrayList entryChildren = ((Cell) child)
							.getChildren();
					// The entry index is the page times three plus the child's position; the third
					// child on page 1 is entry 5.
					int entry = i * 3 + j;
					String label = this.labels[entry];
					String subtitle = this.subtitles[entry];
					String value = this.values[entry];
					int textBoxIndex = 0;

					for (int n = 0; n < entryChildren.size(); n++) {
						Component part = (Component) entryChildren
								.get(n);
						if ((part instanceof ScrollTextBox)) {
							if (textBoxIndex == 0) {
								((ScrollTextBox) part)
										.centerContent();
								((ScrollTextBox) part).setText(label);
							} else {
								((ScrollTextBox) part).offsetX = 20;
								((ScrollTextBox) part).offsetY = 12;
								((ScrollTextBox) part).setText("");
								((ScrollTextBox) part)
										.setInsetText(subtitle);
								// A one-line subtitle without a # is moved further down, from
								// offset 12 to 28.
								if ((((ScrollTextBox) part)
										.getLineCount() == 1)
										&& (!subtitle.contains("#"))) {
									((ScrollTextBox) part).offsetX = 20;
									((ScrollTextBox) part).offsetY = 28;
								}
							}
							textBoxIndex++;
						} else if ((part instanceof Label)) {
							// a leading "@" marks a disabled button
							if (value.contains("@")) {
								((Label) part).setText(value.substring(1));
								((Label) part).enabled = false;
							} else {
								((Label) part).setText(value);
								part.enabled = true;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void touchItem(Container container) {
	}

	/**
	 * Rebuilds the list from the page's data, back on the remembered page.
	 */
	public final void reload() {
		loadItem(this.form);
	}
}
