/*
 * Builds and sends one quality-feedback report. The wall-clock time is recorded at construction.
 * requestBody then writes a single JSON object with the user id, that time, the report type, game,
 * device and version info, and the current network. The same object also carries the caller's
 * FeedbackInfo, the region QoS presence flags, and the cellular and UDP support flags. An
 * IOException raised while writing leaves requestBody unchecked through sneakyThrow.
 */
package com.dalvolin.report;

import android.util.JsonWriter;
import android.util.Log;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.a.cellular.AuthInfo;
import com.dalvolin.auth.AuthManager;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.core.report.ReportTask;
import com.dalvolin.qos.QosReporter;
import com.dalvolin.qos.RegionQosManager;

import java.io.IOException;
import java.io.StringWriter;

final class DelayQualityFeedbackTask extends ReportTask {

    private ReportHandler owner;
    private final FeedbackInfo feedback;
    /**
     * Captured once in the constructor, so the reported time is when the feedback was created, not
     * when the request is sent.
     */
    private final long startTime;

    public DelayQualityFeedbackTask(ReportHandler owner, FeedbackInfo feedback) {
        super(owner, "DelayQualityFeedback");
        this.owner = owner;
        this.feedback = feedback;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected final String path() {
        return "/v1/report/client/feedback";
    }

    @Override
    protected final byte[] requestBody() {
        try {
            StringWriter writer = new StringWriter(1024);
            JsonWriter jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            DalvolinUser user = DalvolinUser.create();
            CommonUtils.writeNamedObject(jsonWriter, "id", user);
            // Sent in whole seconds: a startTime of 65432 ms is written as 65.
            jsonWriter.name("time").value(this.startTime / 1000L);
            ReportBase.writeCodeField(jsonWriter, "type", this.owner.host.getReportType());
            CommonUtils.writeNamedObject(jsonWriter, "game", this.owner.gameInfo);
            CommonUtils.writeNamedObject(jsonWriter, "device", DeviceInfo.peekInstance());

            CommonUtils.writeNamedObject(jsonWriter, "version", this.owner.host.getVersionInfo());
            NetworkType networkType = owner.host.getNetworkState().getNetworkType();
            // A null network type, or any type other than 2G, 3G, 4G or WIFI, stays
            // UNKNOWN_NETWORKTYPE.
            ErrorType type = ErrorType.UNKNOWN_NETWORKTYPE;
            if (networkType != null) {
                switch (networkType) {
                    case MOBILE_2G:
                        type = ErrorType.MOBILE_2G;
                        break;
                    case MOBILE_3G:
                        type = ErrorType.MOBILE_3G;
                        break;
                    case MOBILE_4G:
                        type = ErrorType.MOBILE_4G;
                        break;
                    case WIFI:
                        type = ErrorType.WIFI;
                        break;
                    default:
                        break;
                }
            }
            String netStr = ReportHandler.getNetworkName(owner);
            CommonUtils.writeNamedObject(jsonWriter, "network", new DetailedType(type,netStr));
            CommonUtils.writeNamedObject(jsonWriter, "feedback", this.feedback);
            RegionQosManager qosManager = RegionQosManager.getInstance();
            String ispName = SessionUtil.getIspName(qosManager.getRegionIsp());
            // Only presence is reported here: whether a region QoS result and a stored best-node
            // result exist, not their contents.
            boolean qosQualityResultExisted = qosManager.getRegionQos() != null;
            boolean bestNodeExisted = QosReporter.getInstance().hasStoredResult();
            CommonUtils.writeNamedObject(jsonWriter, "qos", new IspStatus(qosQualityResultExisted, bestNodeExisted, ispName));
            // Cellular info is claimed only when canObtainCellular holds (support plus permission)
            // and AuthInfo also reports support.
            boolean shouldObtainCellular = this.owner.canObtainCellular && AuthInfo.isSupported();
            String tokenFlags = AuthManager.getConfigFlags(user.userId);
            // UDP counts as supported only when the flags have at least two characters and the
            // second is '1': "01" gives true, while "10", "1" or null give false.
            boolean supportUdp = tokenFlags != null && tokenFlags.length() >= 2 && tokenFlags.charAt(1) == '1';
            CommonUtils.writeNamedObject(jsonWriter, "wifi", new SupportStatus(shouldObtainCellular, supportUdp));
            jsonWriter.endObject();
            // Closing flushes the JsonWriter, so the StringWriter holds the whole object before it
            // is read.
            CommonUtils.closeQuietly(jsonWriter);
            String msg = writer.toString();

            // The full body is logged only when the DalvolinMessage tag is enabled.
            if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
                Log.d("DalvolinMessage", "Feedback: ");
                Log.d("DalvolinMessage", msg);
            }
            return msg.getBytes();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked exception unchanged so that HttpTask.run() handles it as an IOException
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
