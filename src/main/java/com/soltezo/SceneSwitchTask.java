/*
 * Runs on its own thread, started by WorldMap.draw. It enters the walker's current city, walks to
 * the stored home point, clears that point and sets canvas state 4.
 */
package com.soltezo;

import com.zenvevan.GameCanvas;

final class SceneSwitchTask implements Runnable {

    final WorldMap map;

    SceneSwitchTask(WorldMap map) {
        this.map = map;
    }

    @Override
    public final void run() {
        int cityIndex = this.map.findCurrentCityIndex();
        SceneManager.getInstance().enterScene(1, 0, this.map.cityIds[cityIndex], -1);
        MapScene scene = SceneManager.getInstance().getScene();
        scene.walkTo(this.map.walker.homeX, this.map.walker.homeY);
        this.map.walker.resetHome();
        GameCanvas.instance.setState((byte) 4);
    }
}
