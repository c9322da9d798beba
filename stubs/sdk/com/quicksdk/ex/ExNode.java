/* Stand-in for QuickSDK's error-report nodes (com.quicksdk.ex.ExNode): where an error happened. */
package com.quicksdk.ex;

public enum ExNode {
    INIT, EXIT
}
