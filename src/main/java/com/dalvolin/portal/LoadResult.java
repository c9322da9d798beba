/*
 * Immutable holder for the loaded data and two flags. toString prints only the data's tag, or null
 * when there is no data, never the data itself.
 */
package com.dalvolin.portal;

/**
 * PortalLoader 的加载结果
 */
public final class LoadResult {

    /**
     * 加载到的数据（本地或下载的），可为null
     */
    public final TaggedData data;

    /**
     * 网络请求没有完成
     */
    public final boolean ioError;

    /**
     * 服务端有新数据（200）
     */
    public final boolean changed;

    public LoadResult(TaggedData data, boolean ioError, boolean changed) {
        this.data = data;
        this.ioError = ioError;
        this.changed = changed;
    }

    @Override
    public final String toString() {
        return String.format("[data=%s, ioError=%b, changed=%b]", data == null ? null : data.getTag(), ioError, changed);
    }
}
