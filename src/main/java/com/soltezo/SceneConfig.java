/*
 * Two constant int pairs, named map size and view size.
 */
package com.soltezo;

public final class SceneConfig {

    public static final int[] MAP_SIZE = {1100, 1100};
    public static final int[] VIEW_SIZE = {360, 420};
}
