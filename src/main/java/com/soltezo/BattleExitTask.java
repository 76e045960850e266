/*
 * Leaves the copy: asks SceneManager to enter scene 1 with 0, -1, 0, then sets canvas state 4.
 * BattleScene runs it on a new thread.
 */
package com.soltezo;

import com.zenvevan.GameCanvas;

final class BattleExitTask
implements Runnable {
    final BattleScene owner;

    BattleExitTask(BattleScene battleScene) {
        this.owner = battleScene;
    }

    @Override
    public final void run() {
        SceneManager.getInstance().enterScene(1, 0, -1, 0);
        GameCanvas.instance.setState((byte)4);
    }
}
