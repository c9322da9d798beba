package com.dalvolin.report;

import android.util.Log;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.core.report.ReportTask;
import com.dalvolin.portal.AccountManager;

import java.io.IOException;

/**
 * 执行网络测速的上报
 */
final class NetMeasureTask extends ReportTask {

    private final String message;

    public NetMeasureTask(ReportHandler handler, String message) {
        super(handler, "NetMeasure");
        this.message = message;
    }

    @Override
    protected final String path() {
        return "/v2/report/client/network/measurement";
    }

    @Override
    protected final byte[] requestBody() throws IOException {
        // The request fails with an IOException, before any body is built, when the current user
        // has no valid dalvolin id.
        DalvolinUser dalvolinUser = DalvolinUser.create();
        if (!AccountManager.isValidDalvolinId(dalvolinUser.dalvolinId)) {
            throw new IOException("Invalid Dalvolin Id");
        }
        // The user object is inserted into the message JSON under the key "id".
        String netMessage = ReportBase.insertJsonObject(message, "id", dalvolinUser);
        if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
            Log.d("DalvolinMessage", "NetMeasure V2");
            Log.d("DalvolinMessage", netMessage);
        }
        return netMessage.getBytes();
    }
}
