package com.core.engine;

import com.zenvevan.GameManager;
import com.net.GameSession;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

/** 购买体力确认框的按钮回调 */
final class ConfirmListener implements MenuCallback {
    final MainMenu owner;

    ConfirmListener(MainMenu mainMenu) {
        this.owner = mainMenu;
    }

    /**
     * Any id other than 70 does nothing except refresh.
     */
    @Override
    public final void onMenuSelect(int buttonId) {
        switch (buttonId) {
            case 70:
                // Requires owner.player to be non-null.
                GameManager.sendRequest(ServerTarget.buy,
                        CommandName.buyItem,
                        owner.player.getUid(), 0, 40);
                // The local values are changed only when the session stage is 0. They mirror the
                // prompt: 40 is added to stamina and 20 is taken from power.
                if (GameSession.getInstance().getStage() == 0) {
                    owner.player.stamina += 40;
                    owner.player.power -= 20;
                }
                break;
            default:
                break;
        }
        GameManager.getInstance().engine.reset();
    }
}
