/*
 * An IOException carrying a fixed message that says network permission may be disabled.
 */
package com.dalvolin.a.netrequest;

import java.io.IOException;

public final class NetworkPermissionException extends IOException {

    public NetworkPermissionException() {
        super("网络权限可能被禁用");
    }

}
