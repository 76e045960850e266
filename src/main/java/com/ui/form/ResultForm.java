/*
 * Shows a message set through setTitle. On confirm it closes, then returns either to the current
 * menu or to the login screen, depending on resultCode and the game and canvas states.
 */
package com.ui.form;

import com.core.engine.MenuFactory;
import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.LoginMenu;
import com.soltezo.SceneState;

public final class ResultForm extends MenuPanel {
	private static String title;
	private static int resultCode = 0;

	public static int getResultCode() {
		return resultCode;
	}

	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static void setTitle(String text) {
		title = text;
	}

	/**
	 * Resets sound and media and makes the login menu the current scene, switching canvas states
	 * around the swap.
	 */
	private static void refreshAll() {
		GameCanvas.instance.setState((byte) 2);
		GameManager.getInstance().soundPlayer.reset();
		GameManager.pauseMedia();
		LoginMenu.reset();

		GameManager.getInstance().currentScene = LoginMenu.getInstance();

		GameCanvas.instance.setState((byte) 4);
		GameManager.getInstance().setState((byte) 2);
	}

	@Override
	public final void onAction(int actionCode, int param) {
		switch (actionCode) {
		case 121:
			// This code skips the reset at the end, so resultCode keeps its value after the dialog
			// closes.
			if (resultCode == 99998) {
				manager.closeSubMenu();
				MenuFactory.instance.restoreCurrent();
				break;
			}
			if (GameManager.getInstance().state == 2) {
				manager.closeSubMenu();
				MenuFactory.instance.restoreCurrent();
			} else {
				manager.closeSubMenu();
				SceneState.sceneId = 12;
				GameManager.getInstance().engine.closeContainer(-8);
			}

			if (GameCanvas.instance.getState() == 5) {
				refreshAll();
			}

			if (resultCode == 100023) {
				refreshAll();
			}
			resultCode = 0;
			// Runs after any refreshAll call, so the canvas always ends in state 3 here.
			GameCanvas.instance.setState((byte) 3);
		}
	}

	@Override
	public final void loadItem(Container container) {
		((Panel) container).scrollable = false;
		// The plain text is cleared and the title is set as wrapped text.
		ScrollTextBox textBox = (ScrollTextBox) container.findById(1);
		textBox.setText("");
		textBox.setListAlign(1);
		textBox.setWrappedText(title);
	}

	@Override
	public final void touchItem(Container container) {
	}

	@Override
	public final void onRelease(int actionid, int index) {}
}
