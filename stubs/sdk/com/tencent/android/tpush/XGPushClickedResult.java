/* Replacement for Tencent XG push's result of a tapped notification (com.tencent.android.tpush.XGPushClickedResult). */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult[customContent=" + customContent + "]";
    }
}
