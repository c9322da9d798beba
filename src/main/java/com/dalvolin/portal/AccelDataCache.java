/*
 * Loads and caches one set of node data in memory and updates it. On its first call, `load` parses
 * two copies: one from the provider's input stream and one from the local cache file. It keeps
 * whichever copy has the newer tag. If the stream copy is strictly newer, it copies that stream
 * over the cache file. `refresh` starts a `DataDownloadTask` that writes into the same cache file.
 * The task later replaces `data` and clears `loading`. Subclasses supply the parser, the file
 * name, the request path segment and the two data hooks.
 */
package com.dalvolin.portal;

import android.text.TextUtils;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * 内存中缓存的加速数据集合。负责加速数据的加载、缓存、发现更新和下载更新。
 */
public abstract class AccelDataCache implements AccelNodeIterable {

    /**
     * Used as a path segment in the download request path. It is never null or empty, because the
     * constructor puts "android" in its place.
     */
    final String moduleName;
    /**
     * Set by `refresh` and cleared only in `DataDownloadTask.onPostExecute`. While it is true,
     * `refresh` returns false and starts no second download.
     */
    boolean loading;
    /**
     * Null until `load` parses a source or a download delivers data. `DataDownloadTask` replaces
     * the whole list rather than editing it.
     */
    AccelDataList data;

    public AccelDataCache(String moduleName) {
        this.moduleName = TextUtils.isEmpty(moduleName) ? "android" : moduleName;
    }

    /**
     * `load` uses one parser for both local sources. Each `DataDownloadTask` calls this again to
     * get its own parser.
     */
    abstract protected DataParser createParser();

    /**
     * 返回一项加速数据的名字。日志定制用
     */
    protected abstract String getDisplayName();

    /**
     * 返回缓存文件名称
     */
    protected abstract String getFileName();

    /**
     * Last segment of the download path; for example, module "android" with "nodes" gives
     * "/api/v1/android/nodes".
     */
    protected abstract String getResourcePath();

    /**
     * 初始化加载加速数据的操作完成后，此方法被调用。可以做一些统计日志。
     */
    protected abstract void onDataLoaded();

    /**
     * Called by `DataDownloadTask` only when the downloaded data came with no IO error and is
     * marked as changed.
     */
    protected abstract void onDataUpdated();

    private File getCacheFile(final CacheFileProvider fileProvider) {
        return fileProvider.getFile(getFileName());
    }

    void log(String message) {
        if (DalvolinLog.isTagEnabled("DalvolinData")) {
            DalvolinLog.debug("DalvolinData", String.format("[%s] %s", getDisplayName(), message));
        }
    }

    /**
     * 加载加速数据
     *
     * @param file 本地文件，如果本地文件更新，则不采用Asset文件
     */
    public final void load(final CacheFileProvider file) {
        // The null check makes initialisation happen once. Later calls do nothing, even if both
        // sources failed and a download has not yet filled `data`.
        if (data == null) {
            log("init ...");
            AccelDataList assetsData = null;
            AccelDataList fileData = null;

            DataParser parser = createParser();
            try {
                // An IOException is printed and leaves `assetsData` null. The code then still goes
                // on to try the cache file.
                assetsData = parseStream(parser, file.openInputStream());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (assetsData == null) {
                log("Load default data failed");
            } else {
                log(String.format("Default data, Cache-Tag is %s", assetsData.getTag()));
            }

            try {
                // A missing cache file makes `FileInputStream` throw here, and this is a normal
                // first-run case. `parseStream` has already closed the stream whether or not
                // parsing succeeded.
                fileData = parseStream(parser, new FileInputStream(getCacheFile(file)));
            } catch (IOException ignored) {
                // 试图读取缓存文件，虽然失败，但不代表异常
            }
            if (fileData == null) {
                log("Load data from local file failed");
            } else {
                log(String.format("Data in local file, Cache-Tag is %s", fileData.getTag()));
            }

            // A negative result picks the cache file. Zero and positive results both keep the
            // stream copy, but only a positive result rewrites the file.
            int nCompareResult = TaggedData.compareTags(assetsData, fileData);
            if (nCompareResult < 0) { // 缓冲文件较新
                log("Data-File is newer");
                data = fileData;
            } else {
                data = assetsData;
                if (nCompareResult > 0) { // 资源文件较新
                    log("Data-Default is newer");
                    try {
                        // A fresh stream is opened because `parseStream` closed the first one.
                        // After the rewrite, the cache file holds the same newer data that is now
                        // in memory.
                        writeStreamToFile(file.openInputStream(), getCacheFile(file));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Runs once per successful initialisation, whichever source won, and even when both
            // sources gave null.
            onDataLoaded();
        }
    }

    /**
     * Returns null for a null stream without calling the parser. The `finally` block closes the
     * stream on both success and parse failure.
     */
    private static AccelDataList parseStream(DataParser parser, final InputStream istream) throws IOException {
        AccelDataList result = null;
        if (istream != null) {
            try {
                result = (AccelDataList) parser.parse(istream);
            } finally {
                CommonUtils.closeQuietly(istream);
            }
        }
        return result;
    }

    /**
     * 把一条输入流中的全部内容写到文件里头。注意本函数会将输入流关闭
     *
     * @param istream 输入流
     * @param oFile   目标文件
     */
    private static void writeStreamToFile(final InputStream istream, final File oFile) throws IOException {
        // A null stream returns before the target file is opened, so an existing cache file is
        // left untouched.
        if (istream == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(oFile);
            byte[] buff = new byte[128 * 1024];
            int len;
            // Copies in 128 KiB chunks. The loop stops on the first read that returns 0 or -1 (end
            // of stream).
            while ((len = istream.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
            fos.flush();
        } finally {
            CommonUtils.closeQuietly(fos);
            CommonUtils.closeQuietly(istream);
        }
    }

    /**
     * 从网上下载配置数据
     *
     * @return true，开始下载；false，之前已经启动了下载，本次调用无效
     */
    public final boolean refresh(final CacheFileProvider fileProvider, int endpoint, Config callback) {
        // Rejects the call while a previous download has not reached `onPostExecute`.
        if (this.loading) {
            return false;
        }
        this.loading = true;
        DataDownloadTask task = new DataDownloadTask(
                this,
                fileProvider.getNetworkConfig(),
                getDisplayName(),
                getCacheFile(fileProvider),
                endpoint,
                callback);
        // Runs on the shared executor from `CommonUtils`. The task writes the result to the same
        // cache file that `load` reads.
        task.executeOnExecutor(CommonUtils.getExecutor());
        return true;
    }

    public final int getCount() {
        // Returns 0 before any data is loaded, so callers need no null check.
        return data == null ? 0 : data.getCount();
    }

    /**
     * 返回一个用于枚举全部加速结点的迭代器
     *
     * @return 迭代器
     */
    @Override
    public Iterator<AccelNode> iterator() {
        // Before any data exists, returns an iterator of another type built on this cache instead
        // of touching the null list.
        return this.data != null ? this.data.iterator() : new EmptyAccelDataIterator(this);
    }

}
