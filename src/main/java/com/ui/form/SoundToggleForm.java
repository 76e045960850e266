/*
 * Lets the player switch sound on or off. Toggling only flips a pending flag and its checkmark,
 * and the choice reaches the sound player only when it is confirmed.
 */
package com.ui.form;

import com.app.util.ImageCache;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Container;
import com.game.ui.Panel;
import com.zenvevan.GameManager;

public final class SoundToggleForm extends MenuPanel {
	private Button icon;
	/**
	 * Pending choice: loaded from the sound player in loadItem and applied on confirm.
	 */
	private boolean soundEnabled = true;

	private void updateIcon() {
		if (this.soundEnabled)
			this.icon
					.setIcon(ImageCache.getInstance().getImage("/img/common/sel.png"));
		else
			this.icon.setIcon(null);
	}

	@Override
	public final void onAction(int actionid, int index) {
		switch (actionid) {
		case 112:
			this.soundEnabled = (!this.soundEnabled);
			updateIcon();
			break;
		case 111:
			// Confirming turns music on with the city track or stops playback, then closes the
			// dialog.
			GameManager.getInstance().soundPlayer.setEnabled(soundEnabled);
			if (this.soundEnabled)
				GameManager.getInstance().soundPlayer.playMusic("/sound/city.mp3");
			else {
				GameManager.getInstance().soundPlayer.stop();
			}
			manager.closeSubMenu();
		}
	}

	@Override
	public final void loadItem(Container container) {
		((Panel) container).scrollable = false;
		this.icon = ((Button) container.findById(3));
		this.soundEnabled = GameManager.getInstance().soundPlayer.isEnabled();
		updateIcon();
	}

	@Override
	public final void onRelease(int actionid, int index) {}

	@Override
	public final void touchItem(Container container) {
	}
}
