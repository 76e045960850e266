/*
 * Fetches a battle away from the draw thread. It stops the sound, sends the battle request with
 * the walker's uid, then takes the battle from GameSession. Only when a battle is present does it
 * crop the 800 by 480 view of the map background at the current scroll, hand it to the battle, and
 * set scene state 1 and canvas state 6.
 */
package com.soltezo;

import app.render.BitmapImage;
import com.app.util.ImageCache;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.net.GameSession;
import com.net.Protocol;

final class BattleLoader
implements Runnable {
    final BattleScene owner;

    BattleLoader(BattleScene battleScene) {
        this.owner = battleScene;
    }

    @Override
    public final void run() {
        GameManager.getInstance().soundPlayer.stop();
        GameManager.sendRequest(Protocol.ServerTarget.battle, Protocol.CommandName.battle, Integer.valueOf(this.owner.walker.getUid()));
        this.owner.battle = GameSession.getInstance().getBattle();
        if (this.owner.battle != null) {
            BitmapImage background = BitmapImage.crop(ImageCache.getInstance().getImage(this.owner.bgName + ".png"), -this.owner.getScrollX(), this.owner.getScrollY(), 800, 480);
            this.owner.battle.setBackground(background);
            this.owner.setState((byte)1);
            GameCanvas.instance.setState((byte)6);
        }
    }
}
