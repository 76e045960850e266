/*
 * ResultConfirmListener uses this after a copy's result dialog. It resets the engine, sends the
 * npc request with the role id and 107, then a pathfinding request for the scene walker, then
 * command -5.
 */
package com.e.forms;

import com.card.GameMIDlet;
import com.core.engine.MenuCallback;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;

final class NpcMoveListener implements MenuCallback {
	@Override
	public final void onMenuSelect(int buttonId) {
		GameManager.getInstance().engine.reset();
		GameManager.sendRequest(ServerTarget.npc, CommandName.npc,
				Integer.valueOf(GameMIDlet.roleId), Integer.valueOf(107));
		GameManager.sendRequest(ServerTarget.npc, CommandName.pathfinding,
				Integer.valueOf(SceneManager.getInstance().walker.getUid()));
		GameManager.sendCommand(-5);
	}
}
