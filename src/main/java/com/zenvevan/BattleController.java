/*
 * Draws an active battle each frame and, when the battle ends, hands its outcome to a dialog or a
 * form. A caller sets the battle with setBattle and then calls startBattle. draw works only while
 * state is 1 and a battle is set. It drops back to 0 on the frame the battle reports battleOver,
 * so the result is shown only once.
 */
package com.zenvevan;

import app.render.BitmapImage;
import app.render.CanvasPainter;

import com.galvilin.BattleManager;
import com.e.forms.InstanceForm;

public final class BattleController {
	public static boolean dialogShown = false;
	public static boolean battleActive = false;
	private BattleManager battle;
	/**
	 * 0 means idle and 1 means a battle is being drawn; no other value is set here.
	 */
	private int state;
	private BitmapImage[] frames;

	public BattleController() {
		state = 0;
		frames = new BitmapImage[11];
	}

	public final int getState() {
		return state;
	}

	public final void draw(CanvasPainter painter) {
		switch (state) {
		default:
			return;
		case 1:
			break;
		}
		if (battle != null) {
			battle.draw(painter);
			if (battle.battleOver) {
				state = 0;
				BattleManager battleManager = battle;
				String text = "";
				// Battle state 1 shows a dialog, saying failure when won is false; other
				// states go to InstanceForm.
				if (battleManager.getState() == 1) {
					String message = (new StringBuilder(String.valueOf(text))).append("挑战成功").toString();
					if (!BattleManager.won)
						message = (new StringBuilder(text)).append("挑战失败").toString();
					// Focus value 1 and a single button; the callback closes the sub menu
					// whichever index is chosen.
					GameManager.showOptionsDialog(new BattleResultCallback(this), "战斗结束", message, 1, "确定");
				} else {
					InstanceForm.showBattleResult();
				}
				battleManager.clearEffects();
			}
		}
	}

	public final void setBattle(BattleManager battleManager) {
		battle = battleManager;
	}

	public final void startBattle() {
		state = 1;
	}
}
