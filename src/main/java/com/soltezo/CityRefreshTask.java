/*
 * Chooses a scene-change code for the walker's city and passes it to
 * GameManager.handleSceneChange. The code is 0 when the walker's layer equals its city id.
 * Otherwise it is the reward id of that city's TaskInfo, or -1 when there is none.
 */
package com.soltezo;

import com.weltazo.DataTables;
import com.weltazo.TaskInfo;
import com.zenvevan.GameManager;

final class CityRefreshTask
implements Runnable {
    final CityScene owner;

    CityRefreshTask(CityScene cityScene) {
        this.owner = cityScene;
    }

    @Override
    public final void run() {
        int code = -1;
        if (this.owner.walker.layer == this.owner.walker.getCityId()) {
            code = 0;
        } else {
            TaskInfo taskInfo = DataTables.getInstance().getNpc(this.owner.walker.getCityId());
            if (taskInfo != null) {
                code = taskInfo.getRewardId();
            }
        }
        GameManager.handleSceneChange(code);
    }
}
