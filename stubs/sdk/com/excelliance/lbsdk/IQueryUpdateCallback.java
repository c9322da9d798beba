/* Replacement for the Lebian update SDK's result callback (com.excelliance.lbsdk.IQueryUpdateCallback). */
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback {
    /** LebianSdk.NO_UPDATE, or LebianSdk.UPDATE when a newer version is out. */
    void onUpdateResult(int result);
}
