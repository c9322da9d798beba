/* Replacement for Tencent XG push's result of a shown notification (com.tencent.android.tpush.XGPushShowedResult). */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String content;

    public XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
