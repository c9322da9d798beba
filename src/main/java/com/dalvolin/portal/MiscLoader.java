/*
 * Runs the portal loading task for the "misc" path with a MiscDataParser and keeps the latest
 * MiscData for callers. Its data starts at the same defaults the parser uses. getData therefore
 * never returns null, and the data changes only when a load yields data.
 */
package com.dalvolin.portal;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.a.netrequest.HttpOptions;

/**
 * 平台Misc数据加载器
 */
public final class MiscLoader extends PortalLoader {

    private MiscData data = new MiscData("", 100, 1000, true, "100", false);
    private MiscListener listener;

    private MiscLoader(HttpOptions _settings, FileWrapper _storage, int _endpoint,
            MiscListener _listener) {
        super(_settings, _storage, new MiscDataParser(), _endpoint);
        this.listener = _listener;
    }

    public static MiscLoader start(HttpOptions _settings, FileWrapper _storage, int _endpoint,
            MiscListener _listener) {
        MiscLoader result = new MiscLoader(_settings, _storage, _endpoint,
                _listener);
        // The constructor is private, so every loader is created here and started at once on the
        // shared executor.
        result.executeOnExecutor(CommonUtils.getExecutor());
        return result;
    }

    @Override
    protected final String getLogName() {
        return "PortalMisc";
    }

    public final MiscData getData() {
        return this.data;
    }

    @Override
    protected final String getRequestPath() {
        return buildPath("misc");
    }

    @Override
    protected final void onPostExecute(LoadResult result) {
        if (result.data != null) {
            this.data = (MiscData) result.data;
        }
        if (this.listener != null) {
            this.listener.onLoaded(this);
            // Cleared after the first call so the listener is notified at most once.
            this.listener = null;
        }
    }

    /**
     * 按给定的概率返回是否命中
     *
     * @param ratioEvent 事件概率(万分比表示)
     */
    public static boolean shouldSample(int ratioEvent) {
        boolean hit = false;
        if (ratioEvent <= 0) {
            hit = false;
        } else if (ratioEvent >= 10000) {
            hit = true;
        } else {
            long now = System.currentTimeMillis();
            // Uses the current milliseconds as the draw. With ratioEvent 100, a call hits when
            // millis % 10000 falls in 0..99, which is about 1 in 100.
            hit = now % 10000L < ratioEvent;
        }
        return hit;
    }
}
