/* Stand-in for QuickSDK's init result listener (com.quicksdk.notifier.InitNotifier), set by the game. */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
