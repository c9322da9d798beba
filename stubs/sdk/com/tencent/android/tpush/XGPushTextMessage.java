/* Replacement for Tencent XG push's result of a message passed through to the app (com.tencent.android.tpush.XGPushTextMessage). */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String customContent;

    public XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage[customContent=" + customContent + "]";
    }
}
