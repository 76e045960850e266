/*
 * Dispatches the main menu's actions, with isDemo choosing between two paths for the return and
 * exit entries and deciding which of two labels loadItem shows.
 */
package com.ui.form;

import android.widget.Toast;

import com.card.GameMIDlet;
import com.core.engine.MenuPanel;
import com.game.forms.StatusPanel;
import com.game.ui.Container;
import com.game.ui.Label;
import com.zenvevan.GameManager;

public final class MainMenuForm extends MenuPanel {
	/**
	 * Static, so every menu instance shares the mode; loadItem shows label 7 when it is true and
	 * label 6 when it is false.
	 */
	public static boolean isDemo = true;
	
	@Override
	public final void onRelease(int actionid, int index) {}

	@Override
	public final synchronized void onAction(int actionid, int index) {
		System.out.println("CMCCLoginForm.execClick()" + actionid);
		switch (actionid) {
		case 2:
			Toast.makeText(GameMIDlet.instance, "暂无更多游戏", Toast.LENGTH_SHORT).show();
			break;
		case 7:
			if (isDemo) {
				GameMIDlet.instance.dialog();
			} else {
				manager.closeSubMenu();
				GameManager.getInstance().engine.closeContainer(-8);
			}
			break;
		case 8:
			manager.reset();
			if (isDemo) {
				GameManager.getInstance().currentScene.setPage(0);
			} else {
				// The listener closes the submenu itself after a button is chosen, so nothing more
				// is needed here.
				GameManager.showOptionsDialog(new MainMenuConfirmListener(this),
						"提示", "是否确认返回登陆界面", 1, new String[] { "确定", "取消" });
			}
			break;
		case 3:
			GameManager.getInstance().engine.closeContainer(-63);
			break;
		case 4:
			// Cases 4 and 5 open the same container and differ only in the StatusPanel flag set
			// just before it.
			StatusPanel.showCurrent = true;
			GameManager.getInstance().engine.closeContainer(-29);
			break;
		case 5:
			StatusPanel.showCurrent = false;
			GameManager.getInstance().engine.closeContainer(-29);
		}
	}

	@Override
	public final void loadItem(Container container) {
		Label label = (Label) container.findById(7);
		Label label2 = (Label) container.findById(6);
		if (isDemo) {
			label.visible = true;
			label2.visible = false;
		} else {
			label.visible = false;
			label2.visible = true;
		}
	}

	@Override
	public final void touchItem(Container container) {
	}
}
