/*
 * Enters the game after login: sends initRole with GameMIDlet.roleId, enters scene 1, then sets
 * game and canvas state 4, holding the canvas in state 2 meanwhile.
 */
package com.zenvevan;

import com.card.GameMIDlet;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

final class RoleInitTask implements Runnable {
	final LoginMenu owner;

	RoleInitTask(LoginMenu loginMenu) {
		owner = loginMenu;
	}

	@Override
	public final void run() {
		GameCanvas.instance.setState((byte) 2);
		GameManager.sendRequest(ServerTarget.role, CommandName.initRole, GameMIDlet.roleId);
		GameManager.getInstance().gameData.enterScene(1, 0, -1, -1);
		// Entering game state 4 also starts guide 0 if its step state is 0.
		GameManager.getInstance().setState((byte) 4);
		GameCanvas.instance.setState((byte) 4);
	}
}
