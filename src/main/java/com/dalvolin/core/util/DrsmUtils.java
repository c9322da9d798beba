/*
 * Non-instantiable helper whose one method returns Build.VERSION.SDK_INT, the value compared when
 * stored configuration is checked.
 */
package com.dalvolin.core.util;

import android.os.Build;

public final class DrsmUtils {

    private DrsmUtils() {
    }

    /**
     * The level of the running system; a saved flow configuration is only reused on the same level.
     */
    public static int getLevel() {
        return Build.VERSION.SDK_INT;
    }
}
