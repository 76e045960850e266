/*
 * Checks that GuideStore keeps guide steps apart per role by switching GameMIDlet.roleId between
 * calls on the same instance. A fresh temporary directory as GameMIDlet.root means the test starts
 * with no saved progress.
 */
package com.card;

import static org.junit.Assert.assertEquals;

import com.zenvevan.guide.GuideStore;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11's rule: guide progress is kept per role, also when another role plays in between (after a return to login). */
@RunWith(RobolectricTestRunner.class)
public class GuideStoreTest {
    @Test
    public void progressIsKeptPerRole() throws Exception {
        GameMIDlet.root = Files.createTempDirectory("guide").toString() + "/";
        GameMIDlet.roleId = 1001;
        GuideStore.getInstance().complete(0);
        // complete(0) sets step 0 to state 1 for role 1001 only.
        assertEquals(1, GuideStore.getInstance().getStepState(0));

        GameMIDlet.roleId = 1002;
        assertEquals(0, GuideStore.getInstance().getStepState(0));

        GameMIDlet.roleId = 1001;
        // Returning to role 1001 finds its step 0 still done, and its step 1 untouched.
        assertEquals(1, GuideStore.getInstance().getStepState(0));
        assertEquals(0, GuideStore.getInstance().getStepState(1));
    }
}
