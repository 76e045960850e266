/*
 * Handles the confirm dialog opened from MainMenuForm: one button closes an engine container,
 * another pauses the game, and every button closes the owner's submenu.
 */
package com.ui.form;

import com.core.engine.MenuCallback;
import com.zenvevan.GameManager;

final class MainMenuConfirmListener implements MenuCallback {
	final MainMenuForm owner;

	MainMenuConfirmListener(MainMenuForm form) {
		owner = form;
	}

	@Override
	public final void onMenuSelect(int buttonId) {
		switch (buttonId) {
		case 69:
			GameManager.getInstance().engine.closeContainer(-8);
			break;
		case 70:
			GameManager.getInstance().pauseGame();
			break;
		default:
			break;
		}
		owner.manager.closeSubMenu();
	}
}
