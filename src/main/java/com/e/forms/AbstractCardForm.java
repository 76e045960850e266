/*
 * Base for card list forms. loadItem first calls the subclass's initView to set titleText,
 * descText, bgImage, labels and slotCount, then writes them into the panel's widgets with ids 3,
 * 12 and 1. Each carousel cell's ScrollTextBox takes the next label in order, and each Label takes
 * titleText. A click saves the current page before onSlotClick runs, so a later loadItem restores
 * the same page, and refreshView reloads the main panel after state changes.
 */
package com.e.forms;

import app.render.BitmapImage;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.soltezo.SceneState;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractCardForm extends MenuPanel {
	
	public int cardIndex;
	public String titleText;
	public String descText;
	public BitmapImage bgImage;
	public String[] labels;
	public Carousel listWidget;
	/**
	 * Carousel page saved on each click and restored by loadItem; subclasses set it to 0 when the
	 * selected card changes.
	 */
	public int slotOffset;

	/**
	 * Buttons from this count on are disabled by loadItem, e.g. slotCount 3 leaves the first three
	 * buttons usable.
	 */
	public int slotCount;

	public abstract void initView();

	public abstract void onSlotClick(int slot);

	public abstract void onActivate();

	@Override
	public final void onAction(final int action, final int index) {
		slotOffset = listWidget.getCurrentPage();
		onSlotClick(index);
	}

	private int labelIndex = 0;
	int labelCounter = 0;

	@Override
	public final void loadItem(final Container container) {
		initView();
		// Reset on every load so disabling counts from the first button of this layout.
		labelCounter = 0;
		SelectorPanel panel = (SelectorPanel) container;
		((ScrollTextBox) panel.findById(3)).setIcon(bgImage);
		((ScrollTextBox) panel.findById(12)).setInsetText(descText);
		
		listWidget = (Carousel) panel.findById(1);
		listWidget.visible = true;
		// Null labels means nothing to show, so the list is hidden and the cell fill below is
		// skipped.
		if (null != labels) {
			listWidget.layoutItems(labels.length, 4);
			listWidget.setCurrentPage(slotOffset);
		} else {
			listWidget.visible = false;
			return;
		}
		
		
		labelIndex = 0;
		Cell[][] cells = listWidget.cells;
		for (int w =0; w < cells.length; w++)
			for (Iterator itr = cells[w][0].children.iterator(); itr.hasNext(); ) {
				ArrayList children = ((Cell) itr.next()).children;
				for (Iterator ite = children.iterator(); ite.hasNext(); ) {
					Component comp = (Component) ite.next();
					if (comp instanceof ScrollTextBox) {
						((ScrollTextBox) comp).offsetX = 15;
						((ScrollTextBox) comp).offsetY = 10;
						((ScrollTextBox) comp).setInsetText(labels[labelIndex]);
						labelIndex++;
					} else if(comp instanceof Label){
						// 超出可用数量的按钮不可点
						if (labelCounter >= slotCount) {
							(((Label) comp)).enabled = false;
						}
						((Label) comp).setText(titleText);
						labelCounter++;
					}
				}
			}
	}

	@Override
	public final void onRelease(final int action, final int index) {
	}

	@Override
	public final void touchItem(final Container container) {
		// While a menu is open the touch is ignored; otherwise the subclass's onActivate decides
		// whether to rebuild.
		if (!SceneState.menuOpen) {
			SceneState.cardSelected = true;
			onActivate();
		}
	}

	public  final void refreshView() {
		// Does nothing when there is no main panel.
		if (manager.getMainPanel() != null) {
			loadItem(manager.getMainPanel());
		}
	}
}
