/*
 * Holds paired numeric ranges for five kinds and a label map, which the private constructor fills
 * once during class initialization through the eager singleton.
 */
package com.net;

import java.util.HashMap;

public final class CommandRanges {

    /**
     * Has no initializer, so the constructor's assignment during class initialization is not
     * overwritten.
     */
    public static HashMap labels;

    private static CommandRanges instance = new CommandRanges();

    public static final int[] packRange = {4100, 4199};
    public static final int[] baseRange = {4000, 4099};
    public static final int[] scrollRange = {3000, 3499};
    public static final int[] itemRange = {2000, 2999};
    public static final int[] equipmentRange = {1, 1999};

    // display labels for command names, filled when the singleton is created
    private CommandRanges() {
        labels = new HashMap();
        labels.put("reg", "注册");
        labels.put("professional", "角色列表");
        labels.put("senceTheWorld", "角色列表");
    }
}
