package com.e.forms;

import com.core.engine.MenuCallback;
import com.zenvevan.GameManager;

final class ResultConfirmListener implements MenuCallback {

	@Override
	public final void onMenuSelect(int buttonId) {
		GameManager.getInstance().engine.reset();
		// battleWon was set before this dialog opened. Only a won battle leads to the reward
		// dialog; any other result goes straight back to the world.
		if (InstanceForm.battleWon) {
		  // 任务奖励
			GameManager.showChoiceDialog(
					new NpcMoveListener(),
					"\u8BE6\u60C5",
					"\u4EFB\u52A1\u5956\u52B1\uFF1A#"
							+ InstanceForm.stage.getRewardTextSpaced(),
					new String[] { "\u786E\u5B9A" });
		} else {
			new NpcMoveListener().onMenuSelect(buttonId);
		}
	}
}
