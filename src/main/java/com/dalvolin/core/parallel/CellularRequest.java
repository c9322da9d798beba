/*
 * Extends PortalLoader for the parallel configuration. The constructor supplies a
 * ParallelConfigParser and an initial config, loadFromMemory hands that config to the loader, and
 * onPostExecute swaps in a downloaded config and notifies the listener. isEnabledFor then checks
 * the current config against a device model and CPU. Subclasses supply the rest of the loader
 * contract, while getLogName and the final methods are fixed here.
 */
package com.dalvolin.core.parallel;

import android.os.Build;

import com.dalvolin.a.cellular.CellularListener;
import com.dalvolin.a.cellular.ParallelConfig;
import com.dalvolin.a.cellular.ParallelConfigParser;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.FileWrapper;
import com.dalvolin.portal.LoadResult;
import com.dalvolin.portal.PortalLoader;
import com.dalvolin.portal.TaggedData;

/**
 * 蜂窝网络并行配置的加载器。构造时读入本地文件中的配置，下载完成后通知监听者
 */
public abstract class CellularRequest extends PortalLoader {

    private final CellularListener listener;

    /**
     * Volatile because onPostExecute replaces it while isEnabledFor may read it from another
     * thread.
     */
    private volatile ParallelConfig config;

    /**
     * @param config 初始配置；为null时从本地文件读入
     */
    public CellularRequest(HttpOptions options, FileWrapper file, ParallelConfig config, int endpoint,
                           CellularListener listener) {
        super(options, file, new ParallelConfigParser(), endpoint);
        this.listener = listener;
        // Runs in the constructor, so the file is read on the thread that creates the loader.
        this.config = config != null ? config : (ParallelConfig) loadFromFile();
    }

    /**
     * The configuration read at construction, so the download does not read the file again
     */
    @Override
    public final TaggedData loadFromMemory() {
        return config;
    }

    @Override
    protected String getLogName() {
        return "ParallelConfig";
    }

    @Override
    protected final void onPostExecute(LoadResult result) {
        // A failed or empty download keeps the previous config, and the listener is still told.
        if (result.data != null) {
            this.config = (ParallelConfig) result.data;
        }
        if (listener != null) {
            listener.onConfig(this);
        }
    }

    /**
     * 当前配置是否为给定设备开启了蜂窝网络并行
     *
     * @param index 未用（调用者传-1）
     * @param model 设备型号，null表示本机
     * @param cpu   CPU(硬件)名称，null表示本机
     */
    public final boolean isEnabledFor(int index, String model, String cpu) {
        // Read once into a local, so the model and CPU checks use the same config even if a
        // download replaces it meanwhile.
        ParallelConfig current = this.config;
        if (current == null || !current.isEnabled()) {
            return false;
        }
        return current.matchesModel(model == null ? Build.MODEL : model)
                && current.matchesCpu(cpu == null ? Build.HARDWARE : cpu);
    }
}
