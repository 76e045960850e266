/*
 * Shows the rewards of the instance chosen in InstanceForm and starts it. That form sets
 * selectedCopyId, targetId and mode before this one loads. Action 36 needs 5 stamina and enters a
 * scene whose kind depends on TaskForm.trackedKind; action 35 closes the panel.
 */
package com.game.forms;

import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.weltazo.CopyInfo;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.soltezo.SceneManager;

public final class PartnerRewardForm extends MenuPanel {
	public static int selectedCopyId;
	public static int targetId;
	public static int roomId;
	public static int mode;

	@Override
	public final void onAction(int action, int slot) {
		switch(action) {
		case 35:
			this.manager.closeContainer(-35);
			break;
		case 36:
			// With enough stamina but a kind that maps to 0, nothing happens; below 5 stamina,
			// only the "体力不足" text is shown.
			if(this.player.stamina >= 5) {
				int sceneKind;
				switch(TaskForm.trackedKind) {
				case 12563963:
				case 26336946:
					sceneKind = 46163126;
					break;
				case 14265931:
					sceneKind = 93629126;
					break;
				default:
					sceneKind = 0;
					break;
				}

				int target = targetId;
				int room = roomId;
				if(sceneKind != 0) {
					// The canvas stays in state 2 while the menus reset and the scene is entered,
					// then moves to 4. Kind 3 uses roomId, and kind 2 always uses room 0.
					GameCanvas.instance.setState((byte)2);
					this.manager.reset();
					if(sceneKind == 93629126) {
						SceneManager.getInstance().enterScene(3, room, target, -1);
					} else {
						SceneManager.getInstance().enterScene(2, 0, target, -1);
					}

					GameCanvas.instance.setState((byte)4);
				}
				break;
			}

			GameManager.getInstance().setOverlayText("体力不足");
			break;
		default:
			break;
		}

	}

	@Override
	public final void onRelease(int action, int slot) {
	}

	@Override
	public final void touchItem(Container container) {
	}

	@Override
	public final void loadItem(Container container) {
		Panel panel = (Panel)container;
		panel.expanded = true;
		panel.locked = true;
		panel.scrollable = false;
		int copyId = selectedCopyId;
		CopyInfo copy = this.resources.getCopy(copyId);
		ScrollTextBox textBox = (ScrollTextBox)panel.findById(4);
		String text = "";
		text = text + "&0xAEFEFC&" + copy.getCopyName() + "#";
		text = text + "&0xFF8000&体力消耗：5#";
		// Mode 1 shows the experience reward on the first reward line; any other mode shows the
		// coin reward.
		if(mode == 1) {
			text = text + "&0xffff00&灵气奖励：&0xffffff&" + copy.getExpReward() + "#";
		} else {
			text = text + "&0xffff00&铜钱奖励：&0xffffff&" + copy.getCoinReward() + "#";
		}

		text = text + "&0xffff00&修为奖励：&0xffffff&" + copy.getExpReward() + "#";
		// The drop line appears only when there are drop names.
		if(!"".equals(copy.getDropNames())) {
			text = text + "&0xffff00&掉落物品：&0xffffff&" + copy.getDropNames() + "#";
		}

		textBox.setWrappedText(text);
		Label button = (Label)panel.findById(2);
		// The button appears only in mode 0, and only for a copy id not above minLevel.
		if(mode == 0 && copyId <= com.e.forms.InstanceForm.minLevel) {
			button.show();
		} else {
			button.hide();
		}

	}
}
