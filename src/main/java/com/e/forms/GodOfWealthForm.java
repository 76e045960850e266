/*
 * Form for the worship action. prepareForm asks the server for worship info, then fills the images
 * and texts from silverPiece, penny and counts, which it inherits from SessionState. refreshView
 * sends the worship request and reloads the panel only while counts is above zero; at zero it
 * shows a notice instead.
 */
package com.e.forms;

import com.game.ui.Container;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.app.util.ImageCache;

public final  class GodOfWealthForm extends SessionState {
    @Override
    public final void prepareForm() {
        GameManager.sendRequest(ServerTarget.godOfWealth, CommandName.godOfWealthInfo, new Object[]{Integer.valueOf(player.getUid())});
        super.frameImage = ImageCache.getInstance().getImage("/menu/img/tsjlz.png");
        super.portraitImage = ImageCache.getInstance().getImage("/menu/img/tst.png");
        super.titleText = "拜神";
        this.descText = "&0x00ff00&天神是吉罗布大陆的守护神，点击拜神，神灵再现#";                
        descText += "&0xffffff&本次将消耗黄金" + silverPiece + "两#获得白银" + penny + "两";
        super.statusText = "剩余次数：" + counts + "/10";
        super.slotIndex = 0;
    }

    @Override
    public final void refreshView() {
        // Order here is request, role-state refresh, then reload, so the panel is rebuilt after
        // both calls.
        if (this.counts > 0) {
            GameManager.sendRequest(ServerTarget.godOfWealth, CommandName.godOfWealth, new Object[]{Integer.valueOf(player.getUid())});
            GameManager.refreshRoleState();
            if (manager.getMainPanel() != null) {
                loadItem(manager.getMainPanel());
            }
        } else {
            GameManager.getInstance().setOverlayText("今日已不能拜神");
        }
    }

    @Override
    public final void fillForm(final Container container) {
    }
}
