/* Stand-in for the Baidu game SDK's (sign-in) start settings, com.baidu.gamesdk.BDGameSDKSetting. */
package com.baidu.gamesdk;

/**
 * A plain holder whose app id, key, domain and orientation stay 0 or null until set.
 */
public class BDGameSDKSetting {
    public enum Domain { DEBUG, RELEASE }

    public enum Orientation { PORTRAIT, LANDSCAPE }

    private int appID;
    private String appKey;
    private Domain domain;
    private Orientation orientation;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
