/*
 * Writes the FlowConfig values as one JSON object to config.dalvolin, under the same keys that
 * FlowConfig.load reads back. FlowConfig.save queues each saver on AsyncTask's serial executor, so
 * file writes run one at a time, in the order they were requested.
 */
package com.dalvolin.gamemaster;

import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;

import java.io.FileWriter;
import java.io.IOException;

final class ConfigSaver implements Runnable {

    ConfigSaver(FlowConfig source) {
        this.config = source;
    }

    @Override
    public final void run() {
        JsonWriter writer = null;
        try {
            writer = new JsonWriter(new FileWriter(GameStorage.dataFile("config.dalvolin")));
            writer.beginObject();
            writer.name("auto_start").value(config.autoStart);
            writer.name("drsm").value(config.drsmLevel);
            // getFlow is synchronized, so the counter is read under the same lock that addFlow and
            // resetMonthlyFlow use.
            writer.name("pf").value(config.getFlow());
            writer.name("mpfr").value(config.lastResetMonth);
            writer.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(writer);
        }
    }

    private FlowConfig config;
}
