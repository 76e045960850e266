/*
 * Dispatches menu actions to server requests, SceneState changes, key events and guide steps. Each
 * handled case ends by calling GameManager.startGuide with its own step number. The remaining
 * callbacks are empty, so this panel reacts only through onAction.
 */
package com.e.forms;

import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;
import com.soltezo.SceneState;

/**
 * Maps actions 14 to 20 to requests and stages. Any other action does nothing.
 */
public final class MenuEventHandler extends MenuPanel {
	
	public int[] cardIds = new int[]{1, 2, 3, 4, 5, 7, 8};

	@Override
	public final void onAction(final int action, final int index) {
		switch (action) {
			case 14:
				GameManager.getInstance().engine.closeContainer(-57);
				GameManager.startGuide(10);
				break;
			// Sends two npc requests in order: one for the player with argument 107, then
			// pathfinding for the scene walker's uid. Container -5 is closed after that.
			case 15:
				SceneState.sceneId = 11;
				GameManager.sendRequest(ServerTarget.npc, CommandName.npc, Integer.valueOf(player.getUid()), Integer.valueOf(107));

				GameManager.sendRequest(ServerTarget.npc, CommandName.pathfinding, Integer.valueOf(SceneManager.getInstance().walker.getUid()));

				GameManager.getInstance().engine.closeContainer(-5);
				GameManager.startGuide(4);
				break;
			// Cases 16 and 17 send a request for the player and then post the key event that opens
			// the form; case 18 does the same without a request. All three mark a card selected,
			// close the menu and select slot 0, which is the slot that TrainingForm and TaoistForm
			// read in initView.
			case 16:
				SceneState.cardSelected = true;
				SceneState.menuOpen = false;
				SceneState.selectedSlot = 0;
				GameManager.sendRequest(ServerTarget.strengthen, CommandName.strengthenAttr, Integer.valueOf(player.getUid()));
				GameManager.handleKeyEvent(101);
				GameManager.startGuide(5);
				break;
			case 17:
				SceneState.cardSelected = true;
				SceneState.menuOpen = false;
				SceneState.selectedSlot = 0;
				GameManager.sendRequest(ServerTarget.taoist, CommandName.taoistList, Integer.valueOf(player.getUid()));
				GameManager.handleKeyEvent(113);
				GameManager.startGuide(9);
				break;
				
			case 18:
				SceneState.menuOpen = false;
				SceneState.cardSelected = true;
				SceneState.selectedSlot = 0;
				GameManager.handleKeyEvent(110);
				GameManager.startGuide(7);
				break;
			// Cases 19 and 20 request info and then post a key event, without changing SceneState.
			case 19:
				GameManager.sendRequest(ServerTarget.godOfWealth, CommandName.godOfWealthInfo, Integer.valueOf(player.getUid()));
				GameManager.handleKeyEvent(111);
				GameManager.startGuide(8);
				break;
			case 20:
				GameManager.sendRequest(ServerTarget.clickGold, CommandName.clickGoldInfo, Integer.valueOf(player.getUid()));
				GameManager.handleKeyEvent(112);
				GameManager.startGuide(6);
				break;
		}


	}

	@Override
	public final void loadItem(final Container container) {
	}

	@Override
	public final void touchItem(final Container container) {
	}

	@Override
	public final void onRelease(final int action, final int index) {
	}
}
