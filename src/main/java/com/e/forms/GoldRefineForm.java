/*
 * Sets up the refining screen and handles its action. prepareForm requests the refine info, loads
 * the frame and portrait images, and fills the title, description and a count text built from
 * xianqi out of 8. refreshView uses xianqi as the count of refines left. Above zero, it sends the
 * info, refine and receive requests in that order, shows an overlay with pennyValue, refreshes
 * role state and reloads the panel.
 */
package com.e.forms;

import com.game.ui.Container;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.app.util.ImageCache;

public final class GoldRefineForm extends SessionState {
	@Override
	public final void prepareForm() {
		GameManager.sendRequest(ServerTarget.clickGold,
				CommandName.clickGoldInfo,
				Integer.valueOf(player.getUid()));
		frameImage = ImageCache.getInstance().getImage(
				"/menu/img/ljsz.png");
		portraitImage = ImageCache.getInstance().getImage(
				"/menu/img/ljt.png");
		titleText = "\u70BC\u91D1";
		descText = "&0x00ff00&\u70BC\u91D1\u672F\u7684\u5F3A\u5927\u6765\u81EA\u4E8E\u6E90\u6E90\u4E0D\u65AD\u7684\u8D22\u5BCC\uFF0C\u70B9\u51FB\u70BC\u91D1\uFF0C\u83B7\u5F97\u94F6\u5E01";
		statusText = "\u5269\u4F59\u6B21\u6570\uFF1A" + xianqi + "/8";
		slotIndex = 1;
	}

	@Override
	public final void refreshView() {
		// With xianqi at 0 or below, no request is sent and only an overlay is shown.
		if (xianqi > 0) {
			GameManager.sendRequest(ServerTarget.clickGold,
					CommandName.clickGoldInfo,
					Integer.valueOf(player.getUid()));
			GameManager.sendRequest(ServerTarget.clickGold,
					CommandName.clickGold,
					Integer.valueOf(player.getUid()), Integer.valueOf(0));
			GameManager.sendRequest(ServerTarget.clickGold,
					CommandName.receiveClickGold,
					Integer.valueOf(player.getUid()));
			GameManager.getInstance().setOverlayText(
					"\u70BC\u91D1\u6210\u529F\uFF0C\u83B7\u5F97\u94F6\u5E01"
							+ pennyValue + "\u4E2A\uFF01");
			GameManager.refreshRoleState();
			// The view is redrawn only when a main panel is present.
			if (manager.getMainPanel() != null) {
				loadItem(manager.getMainPanel());
			}
		} else {
			GameManager.getInstance().setOverlayText(
					"\u4eca\u65e5\u5df2\u4e0d\u80fd\u70bc\u91d1");
		}
	}

	@Override
	public final void fillForm(Container container) {
	}
}
