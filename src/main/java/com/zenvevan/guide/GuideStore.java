/*
 * Keeps, per role, which of eleven guide steps have been completed, stored as a list of Point4
 * entries in a version file under the game root. getInstance builds a new store whenever the
 * current role id differs from the cached one. The constructor either seeds eleven zeroed entries
 * and writes them out, or loads the existing list. complete flags a step and rewrites the whole
 * list, and getStepState reads the flag back.
 */
package com.zenvevan.guide;

import com.card.GameMIDlet;
import com.download.VersionStore;
import com.weltazo.Point4;

import java.io.File;
import java.util.ArrayList;

public final class GuideStore {
    private static GuideStore instance;
    /** the role this progress belongs to, taken when the store is made */
    private final int roleId = GameMIDlet.roleId;
    /**
     * Field initializers run in order, so roleId is already set when this path is built.
     */
    private final String guidePath = "version/guid/" + roleId + ".version";
    private ArrayList steps = new ArrayList();

    private GuideStore() {
        if (!new File(GameMIDlet.root + guidePath).exists()) {
            // Each entry's first value is its step index; the fourth value is the done flag,
            // starting at 0.
            this.steps.add(new Point4(0, 0, 0, 0));
            this.steps.add(new Point4(1, 0, 0, 0));
            this.steps.add(new Point4(2, 0, 0, 0));
            this.steps.add(new Point4(3, 0, 0, 0));
            this.steps.add(new Point4(4, 0, 0, 0));
            this.steps.add(new Point4(5, 0, 0, 0));
            this.steps.add(new Point4(6, 0, 0, 0));
            this.steps.add(new Point4(7, 0, 0, 0));
            this.steps.add(new Point4(8, 0, 0, 0));
            this.steps.add(new Point4(9, 0, 0, 0));
            this.steps.add(new Point4(10, 0, 0, 0));
            VersionStore.writeVersionList(this.steps, guidePath);
            return;
        }
        this.steps = VersionStore.readVersionList(GameMIDlet.root + guidePath);
    }

    /** A role other than the store's (after a return to login) gets its own store. */
    public static GuideStore getInstance() {
        if (instance == null || instance.roleId != GameMIDlet.roleId) {
            instance = new GuideStore();
        }
        return instance;
    }

    /**
     * No bounds check: a step outside 0 to size minus one makes get throw
     * IndexOutOfBoundsException.
     */
    public final void complete(int step) {
        ((Point4) this.steps.get(step)).fourth = 1;
        VersionStore.writeVersionList(this.steps, guidePath);
    }

    public final int getStepState(int step) {
        // A step past the loaded list, such as 11 with eleven entries, reads as 0, meaning not
        // done.
        if (this.steps.size() > step) {
            return ((Point4) this.steps.get(step)).fourth;
        }
        return 0;
    }
}
