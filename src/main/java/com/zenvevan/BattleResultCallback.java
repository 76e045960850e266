/*
 * Callback for the battle result dialog: any selection index just closes the engine's open sub
 * menu.
 */
package com.zenvevan;

import com.core.engine.MenuCallback;

final class BattleResultCallback implements MenuCallback {
	final BattleController owner;

	BattleResultCallback(BattleController battleController) {
		owner = battleController;
	}

	@Override
	public final void onMenuSelect(int index) {
		GameManager.getInstance().engine.closeSubMenu();
	}
}
