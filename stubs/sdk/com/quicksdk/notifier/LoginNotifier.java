/* Stand-in for QuickSDK's login listener (com.quicksdk.notifier.LoginNotifier), set by the game. */
package com.quicksdk.notifier;

import org.json.JSONObject;

public interface LoginNotifier {
    void onLogin(JSONObject user);

    void onLogout();

    void onFailed(String message, String trace);
}
