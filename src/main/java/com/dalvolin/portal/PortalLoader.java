/*
 * Base AsyncTask that loads one kind of tagged platform data, first from memory or its local file
 * and then over HTTP, and returns a LoadResult. A static PortalSource shared by all loaders
 * supplies the app id for URL paths and the current cache tag, so setSource must run before any
 * loader uses them. download picks the local copy and sends its tag as If-None-Match. On a valid
 * 200 it saves the body to the file and records the cache tag in DataStore under the loader's log
 * name, and loadFromFile reads that record to judge whether the file is current. Subclasses supply
 * the request path and log name, and may override validity and the memory lookup.
 */
package com.dalvolin.portal;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.dalvolin.core.FileWrapper;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.core.netrequest.HttpClient;
import com.dalvolin.core.netrequest.HttpContentType;
import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.a.netrequest.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 平台的配置加载类（包括从文件加载和从网络加载）
 *
 */
public abstract class PortalLoader extends AsyncTask<Void, Void, LoadResult> {

    /**
     * Shared by every loader. buildPath, loadFromFile and download all call into it, so it must be
     * set before any of them run.
     */
    private static PortalSource source;

    static PortalSource getSource() {
        return source;
    }

    public static void setSource(PortalSource value) {
        source = value;
        // value must be non-null, since its storage is read immediately.
        DataStore.getInstance().setPersistent(value.getStorage());
    }

    /**
     * 构造请求访问的URL路径
     *
     * @param suffix 本次请求访问的URL的路径部分
     */
    public static String buildPath(String suffix) {
        StringBuilder sb = new StringBuilder(256);
        // For app id "abc" and suffix "misc" this gives "/api/v1/abc/configs/misc".
        sb.append("/api/v1/").append(source.getAppId()).append("/configs/")
                .append(suffix);
        return sb.toString();
    }

    private final HttpOptions settings;
    private final FileWrapper storage;
    private final DataParser parser;
    private final int endpointType;

    public PortalLoader(HttpOptions _settings, FileWrapper _storage,
            DataParser _parser, int _endpoint) {
        this.settings = _settings;
        this.storage = _storage;
        this.parser = _parser;
        this.endpointType = _endpoint;
    }

    protected final FileWrapper getStorage() {
        return this.storage;
    }

    /**
     * There is no memory cache by default, so download falls through to the file; subclasses may
     * override this.
     */
    public TaggedData loadFromMemory() {
        return null;
    }

    public final TaggedData loadFromFile() {
        // A missing file means no local data rather than an error.
        if (!this.storage.isRegularFile()) {
            return null;
        }
        try {
            TaggedData result = parseStream(this.storage.openInput());
            if (result != null) {
                // LocalFile的数据属于Stale数据
                String tagMem = source.getCacheTag();
                // DataStore holds, under this loader's log name, the source cache tag that was
                // current when a download was last saved. If the current tag differs, the file's
                // tag is cleared before use; with no current tag, the file keeps its tag.
                if (tagMem != null) {
                    String last = DataStore.getInstance().getValue(getLogName());
                    if (!tagMem.equals(last)) {
                        result.clearTag();
                    }
                }
            }
            return result;
        } catch (Exception e) {
            logLoadError("load from file", e);
        }
        return null;
    }

    /**
     * Turns parse failures into a logged null, so a corrupt file counts as no local data.
     */
    private TaggedData parseStream(InputStream is) {
        TaggedData result = null;
        try {
            result = this.parser.parse(is);
        } catch (IOException e) {
            logLoadError("load from stream", e);
        } catch (RuntimeException e) {
            logLoadError("load from stream", e);
        }
        return result;
    }

    /**
     * 加载平台数据：先从内存或文件加载，再从网络加载
     *
     * @return 返回加载结果
     */
    private LoadResult download() {
        TaggedData localData = null;
        boolean tagEnabled = DalvolinLog.isTagEnabled("DalvolinData");

        // 先从内存中加载数据，如果加载不到，再从文件加载
        localData = loadFromMemory();
        if (tagEnabled) {
            Log.d("DalvolinData", String.format("[%s] load from memory: %b", getLogName(), localData != null));
        }
        if (localData == null) {
            if (tagEnabled) {
                Log.d("DalvolinData", String.format("[%s] load from file ...", getLogName()));
            }
            localData = loadFromFile();
        }

        // 未连接网络时，不进行网络加载。
        if (!this.settings.isConnected()) {
            // Offline, the result still carries the local data but reports ioError true and
            // changed false.
            return buildResult(localData, true, false);
        }

        boolean ioError = true;
        boolean changed = false;
        try {
            HttpClient httpClient = new HttpClient(10000, 10000);
            ServerConfig config = ServerConfig.RELEASE;
            // 根据 endpointType 选中 host
            Endpoint endpoint = this.endpointType == EndpointType.PRIMARY ? config.portal : config.uat;
            URL url = new URL("http", endpoint.host, endpoint.port, getRequestPath());
            HttpMethod method = HttpMethod.GET;
            HttpURLConnection conn = httpClient.openConnection(url, method, HttpContentType.JSON.mimeType);
            HttpClient.applyContentType(conn, HttpContentType.JSON.mimeType);

            // 尝试用 ETag/If-None-Match 的方式
            if (localData == null) {
                if (tagEnabled) {
                    Log.d("DalvolinData", String.format("[%s] no Cache-Tag found in local file.", getLogName()));
                }
            } else {
                // Sends the local tag so the server can answer 304 when its data is unchanged.
                conn.setRequestProperty("If-None-Match", localData.getTag());
                if (tagEnabled) {
                    Log.d("DalvolinData", String.format("[%s] Cache-Tag found in local file (%s). Content:\r\n%s", getLogName(), localData.getTag(), localData.toString()));
                }
            }

            // 发起网络请求
            HttpResponse response = HttpClient.readResponse(conn);
            if (response.code == HttpURLConnection.HTTP_OK) {
                // A 200 counts as changed even if the body then proves invalid; in that case
                // localData stays the earlier copy.
                changed = true;

                long timeBegin = SystemClock.uptimeMillis();
                TaggedData downloadData = null;
                if (response.data != null) {
                    // The response's ETag header is passed as the tag for the parsed data.
                    downloadData = this.parser.parse(conn.getHeaderField("ETag"),
                            response.data);
                }
                long timeAfterCreate = SystemClock.uptimeMillis();

                if (isValid(downloadData)) {
                    // 只有有效数据才更新到本地；即使保存失败，也采用下载到的数据
                    try {
                        downloadData.writeTo(this.storage.openOutput());
                        DataStore.getInstance().putValue(getLogName(), source.getCacheTag());
                    } finally {
                        // The finally makes the download the result even if opening or writing the
                        // file throws. That exception then reaches the outer catch, giving ioError
                        // true, changed true and the new data.
                        localData = downloadData;
                    }
                } else {
                    if (DalvolinLog.isLoggable("DalvolinData", Log.WARN)) {
                        Log.w("DalvolinData", String.format("[%s] Invalid download data !!!", getLogName()));
                    }
                }

                long timeAfterSave = SystemClock.uptimeMillis();
                if (tagEnabled) {
                    if (downloadData != null) {
                        Log.d("DalvolinData", String.format("[%s] download ok (response length=%d), Cache-Tag=%s, Content:\n%s",
                                getLogName(), response.data.length, downloadData.getTag(), downloadData.toString()));
                    }
                    Log.d("DalvolinData", String.format("[%s] time-cost-create=%dms, time-cost-save=%dms",
                            getLogName(), timeAfterCreate - timeBegin, timeAfterSave - timeAfterCreate));
                }
            } else if (response.code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // 收到304，说明无新数据
                changed = false;
                if (tagEnabled) {
                    Log.d("DalvolinData", String.format("[%s], Portal data not modified.", getLogName()));
                }
            } else {
                // 不接受其它的HTTP错误响应码
                changed = false;
            }
            // Reached only when the request finished without an exception, whatever its status
            // code.
            ioError = false;
        } catch (IOException e) {
            // 出现异常时 ioError 保持为 true
        } catch (RuntimeException e) {
            // 出现异常时 ioError 保持为 true
        }
        // For example, a 304 with a local file returns the file data with ioError false and
        // changed false.
        return buildResult(localData, ioError, changed);
    }

    private LoadResult buildResult(TaggedData data, boolean ioError, boolean changed) {
        LoadResult result = new LoadResult(data, ioError, changed);
        if (DalvolinLog.isTagEnabled("DalvolinData")) {
            Log.d("DalvolinData", String.format("[%s] download, changed=%b, io_error=%b, data=%s, ", getLogName(), result.changed, result.ioError, (result.data == null ? "null" : result.data.toString())));
        }
        return result;
    }

    private void logLoadError(String mode, Exception e) {
        if (DalvolinLog.isLoggable("DalvolinData", Log.WARN)) {
            Log.w("DalvolinData", String.format("[%s] Portal data [%s], exception when %s.", getLogName(), getRequestPath(), mode), e);
        }
    }

    @Override
    protected LoadResult doInBackground(Void[] voids) {
        // Runs on the AsyncTask worker thread; subclasses receive the result in onPostExecute on
        // the main thread.
        return download();
    }

    protected boolean isValid(TaggedData data) {
        // Accepts any non-null data by default; subclasses can tighten this to keep bad downloads
        // out of the file.
        return data != null;
    }

    protected abstract String getLogName();

    protected abstract String getRequestPath();

}
