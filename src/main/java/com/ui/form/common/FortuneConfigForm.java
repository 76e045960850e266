/*
 * Configures a generic dialog through static setters, then fills it in loadItem and forwards every
 * button action to the stored callback. The setters must run before the form loads, and their
 * values stay in place for later showings until set again.
 */
package com.ui.form.common;

import com.core.engine.MenuCallback;
import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.soltezo.SceneState;

public final class FortuneConfigForm extends MenuPanel {
	/**
	 * Must be set before any action arrives, since onAction calls it unconditionally.
	 */
	private static MenuCallback callback;
	private static int align;
	private static int sizeTag;
	private static String titleText = null;
	private static String bodyText = null;
	private static String[] buttons = null;

	public static void setAlign(int align) {
		FortuneConfigForm.align = align;
	}

	public static void setListener(MenuCallback listener) {
		callback = listener;
	}

	public static void setTitleText(String text) {
		titleText = text;
	}

	public static void setButtons(String[] labels) {
		buttons = labels;
	}

	public static void setSize(int size) {
		sizeTag = size;
	}

	public static void setBodyText(String text) {
		bodyText = text;
	}

	@Override
	public final void onAction(int actionid, int index) {
		callback.onMenuSelect(actionid);
	}

	@Override
	public final void loadItem(Container container) {
		// Sets the shared input lock; nothing in this form clears it.
		SceneState.lockInput = true;
		ScrollTextBox textBox = (ScrollTextBox) container.findById(2);
		textBox.height += 40;
		textBox.setListAlign(align);
		textBox.setWrappedText(bodyText);
		textBox.offsetX = sizeTag;
		textBox.setText("");

		// All three buttons move down 30 and start hidden; the number of button labels then
		// decides which ones are shown.
		Label labelFour = (Label) container.findById(4);
		labelFour.top += 30;
		labelFour.hide();
		Label labelFive = (Label) container.findById(5);
		labelFive.top += 30;
		labelFive.hide();
		Label labelThree = (Label) container.findById(3);
		labelThree.top += 30;
		labelThree.hide();

		// One label uses label 5, two use labels 4 and 3, and three use all of them; a null array
		// or any other count leaves every button hidden.
		if (buttons != null) {
			if (buttons.length == 1) {
				labelFive.setText(buttons[0]);
				labelFive.show();
			}
			if (buttons.length == 2) {
				labelFour.setText(buttons[0]);
				labelFour.show();
				labelThree.setText(buttons[1]);
				labelThree.show();
			}
			if (buttons.length == 3) {
				labelFour.setText(buttons[0]);
				labelFour.show();
				labelThree.setText(buttons[1]);
				labelThree.show();
				labelFive.setText(buttons[2]);
				labelFive.show();
			}
		}
	}

	@Override
	public final void onRelease(int actionid, int index) {}

	@Override
	public final void touchItem(Container container) {
	}
}
