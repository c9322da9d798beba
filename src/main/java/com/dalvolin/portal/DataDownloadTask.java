/*
 * Downloads node data for an `AccelDataCache`. The base loader gets the cache file, a fresh parser
 * from the cache and the endpoint. Data whose list has fewer than three entries is rejected. On
 * completion the task clears the cache's `loading` flag. It then installs any returned data and
 * calls `onDataUpdated` only for changed data with no IO error. The request path is built from the
 * cache's module name and resource path.
 */
package com.dalvolin.portal;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;

import java.io.File;

/**
 * 从网上下载加速数据的任务
 */
final class DataDownloadTask extends PortalLoader {

    private final String displayName;
    private AccelDataCache cache;
    private final Config callback;

    @Override
    protected final boolean isValid(final TaggedData data) {
        AccelDataList list = (AccelDataList) data;
        // Needs more than 2 entries on top of the base checks, so a list of 0 to 2 nodes is not
        // accepted.
        return super.isValid(data) && list.getCount() > 2;
    }

    @Override
    public final TaggedData loadFromMemory() {
        // Returns the cache's current list, which is null before `load` or a download has filled
        // it.
        return cache.data;
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    protected final void onPostExecute(final LoadResult result) {
        // Reset before anything else, so `refresh` can run again even if the result holds no data.
        this.cache.loading = false; // 总是让 loading 变量回到 false 状态
        if (DalvolinLog.isTagEnabled("DalvolinData")) {
            this.cache.log("Download completed: " + result.toString());
        }
        if (result.data != null) {
            // The cache takes any returned data. Only data fresh from the server (no IO error, 200)
            // triggers onDataUpdated.
            this.cache.data = (AccelDataList) result.data;
            if (!result.ioError && result.changed) { // 只有最新且是有效的数据才能被引用
                this.cache.onDataUpdated();
            }
        }
    }

    public DataDownloadTask(
            AccelDataCache cache,
            HttpOptions httpOptions,
            String displayName,
            File file,
            int endpoint,
            Config callback) {
        // `cache.createParser()` gives this task its own parser, separate from the one `load`
        // used.
        super(httpOptions, CommonUtils.wrapFile(file), cache.createParser(), endpoint);
        this.cache = cache;
        this.displayName = displayName;
        this.callback = callback;
    }

    @Override
    protected final String getLogName() {
        return displayName;
    }

    @Override
    protected final String getRequestPath() {
        // For example, module "android" and resource "nodes" give "/api/v1/android/nodes".
        final int DEFAULT_CAPACITY = 512;
        StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY);
        sb.append("/api/v1");
        sb.append('/').append(this.cache.moduleName);
        sb.append('/').append(cache.getResourcePath());
        return sb.toString();
    }

}
