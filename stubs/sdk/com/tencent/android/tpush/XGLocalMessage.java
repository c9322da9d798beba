/*
 * Replacement for Tencent XG push's local notification (com.tencent.android.tpush.XGLocalMessage):
 * title, content, the time it is for (date yyyyMMdd, hour, min), and its custom content (an empty
 * key-value map unless set).
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;
    private String customContent = "{}";
    private long builderId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }
}
