/*
 * Manages the list of accelerator nodes for the current network. `setConnectionState` records
 * state changes and gets the local ISP (directly when disconnected, otherwise through an ISP
 * lookup callback). `onIspChanged` stores the ISP and calls the subclass's `refresh`. Both node
 * selection and the node string filter the loaded nodes by that ISP. A static override string set
 * by `updateCache` takes precedence over the computed node string for every instance.
 */
package com.dalvolin.portal;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.dalvolin.a.netrequest.SslHelper;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.core.DalvolinLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速结点列表管理
 */
public abstract class AccelNodeListManager extends AccelDataCache implements Identified {

    /**
     * When not empty, `getNodesString` returns this value instead of building one from the loaded
     * nodes. It is shared by all instances.
     */
    private static String cachedNodeString;

    /**
     * Starts null, so the first `setConnectionState` call always goes ahead, even with DISCONNECT.
     */
    private NetworkType connectionState;

    /**
     * 本地ISP信息。null 表示当前无网络
     */
    private Isp isp;

    /**
     * Builds the override with 1-based indexes instead of node ids. For example, ["a", "b"] gives
     * "1:a,2:b,". A null or empty iterable clears the override.
     */
    public static void updateCache(Iterable<String> ips) {
        cachedNodeString = null;
        if (ips != null) {
            StringBuilder builder = new StringBuilder(256);
            int index = 0;
            for (String ip : ips) {
                index += 1;
                builder.append(index).append(':').append(ip).append(',');
            }
            if (index > 0) {
                cachedNodeString = builder.toString();
            }
        }
    }

    public AccelNodeListManager(String moduleName) {
        super(moduleName);
    }

    @Override
    protected final String getDisplayName() {
        return "Accel Node List Manager";
    }

    @Override
    protected final String getFileName() {
        return "anl.portal";
    }

    @Override
    protected final String getResourcePath() {
        return "nodes";
    }

    @Override
    protected final DataParser createParser() {
        return new AccelNodeListJsonParser();
    }

    /**
     * 设置与本地网络相关的信息，以判断是否要从网上更新结点列表，以及用于结点列表的筛选
     *
     * @param connectionState 网络状态信息
     */
    public final void setConnectionState(NetworkType connectionState) {
        // A null state counts as DISCONNECT. A repeat of the current state returns early, so no
        // new lookup or refresh is started.
        NetworkType state = connectionState == null ? NetworkType.DISCONNECT : connectionState;
        if (this.connectionState == state) {
            return;
        }
        this.connectionState = state;

        if (state == NetworkType.DISCONNECT) {
            onIspChanged(null);
        } else {
            // 获取ISP信息，结果通过回调通知 onIspChanged
            SslHelper.lookup(new ConnectionStateListener(this));
        }
    }

    /**
     * Used only in log text; a null ISP prints as "null".
     */
    private static String ispName(Isp isp) {
        return isp == null ? "null" : isp.code;
    }

    /**
     * 由ISP变化事件回调通知至此
     *
     * @param isp ISP信息是null，表示当前无网络
     */
    final void onIspChanged(Isp isp) {
        if (DalvolinLog.isTagEnabled("DalvolinData")) {
            DalvolinLog.debug("DalvolinData", String.format("ISP changed: [%s] => [%s]", ispName(this.isp), ispName(isp)));
        }
        // Each callback triggers `refresh`, even when the new ISP equals the old one.
        this.isp = isp;
        refresh();
    }

    /**
     * A null ISP gives a check of -1, which keeps every node. Otherwise the check is the ISP's
     * mask, plus BGP, plus FOREIGN when asked for. For example, CTC with foreign gives 0x02 | 0x10
     * | 0x01 = 0x13. With that check, a node with 0x06 is kept (0x06 & 0x13 = 0x02), one with 0x08
     * is dropped, and one with mask 0 is always kept.
     */
    private static List<AccelNode> filterNodes(Iterable<AccelNode> iterable, Isp isp, boolean includeBGP, boolean includeForeign) {
        int check = 0;
        if (isp == null) {
            check = -1; // 全1
        } else {
            check |= isp.mask | Isp.BGP.mask;
            if (includeForeign) {
                check |= Isp.FOREIGN.mask;
            }
        }
        List<AccelNode> result = new ArrayList<>(256);
        for (AccelNode node : iterable) {
            if (check == -1 || node.ispMask == 0 || (node.ispMask & check) != 0) {
                result.add(node);
            }
        }
        return result;
    }


    /**
     * 取结点列表字符串。结点列表由若干“结点ID:结点IP,”组成
     *
     * @return 结点列表字符串
     */
    public final String getNodesString() {
        // The static override wins whenever it is set, so the ISP filter below is skipped.
        if (!TextUtils.isEmpty(cachedNodeString)) {
            return cachedNodeString;
        }
        // When the ISP is unknown (null), all nodes are included. Otherwise the list is the ISP's
        // nodes plus BGP, foreign and untagged nodes. Each node is written as "id:ip,", which
        // leaves a trailing comma.
        List<AccelNode> nodes = filterNodes(this, isp, true, true);
        StringBuilder sb = new StringBuilder(nodes.size() * 24);
        for (AccelNode node : nodes) {
            sb.append(node.id).append(":").append(node.ip).append(",");
        }
        if (DalvolinLog.isTagEnabled("DalvolinData")) {
            Log.d("DalvolinData", String.format("[%s], Nodes count: %d",
                    ispName(isp), nodes.size()));
        }
        return sb.toString();
    }

    /**
     * 挑选一个加速结点IP。挑选从以下范围中挑选出来
     * 1. 指定运营商+BGP的结点
     * 2. 如果上述集合为空，则为全部结点
     * 以伪随机的方式取如上结点集合中的一个IP
     *
     * @return 返回IP，如果找不到结点列表，返回null
     */
    @Override
    public final String selectNodeIp() {
        // Foreign nodes are left out here, unlike in `getNodesString`.
        List<AccelNode> nodes = filterNodes(this, isp, true, false);
        if (nodes.isEmpty()) {
            // This fallback with a null ISP keeps every loaded node. A null result means no data
            // is loaded or the list is empty.
            nodes = filterNodes(this, null, true, false);
            if (nodes.isEmpty()) {
                return null;
            }
        }
        // Picks by the current time; for example, with 5 nodes and a time ending in 1003, the
        // index is 1003 % 5 = 3.
        int pos = (int) (Math.abs(System.currentTimeMillis()) % nodes.size());
        return nodes.get(pos).ip;
    }

    @Override
    protected final void onDataLoaded() {
        logStats();
    }

    @Override
    protected final void onDataUpdated() {
        logStats();
        // After each changed download, this logs the stats and then asks the subclass to refresh
        // again.
        refresh();
    }

    private void logStats() {
        if (DalvolinLog.isTagEnabled("DalvolinData")) {
            // Counts nodes per exact mask, so 0x02 and 0x12 are separate rows. For example, two
            // ctc nodes and one ctc+bgp node log "ISP [ctc]: 2" and "ISP [ctc,bgp]: 1".
            SparseIntArray stats = new SparseIntArray(getCount());
            for (AccelNode node : this) {
                stats.put(node.ispMask, stats.get(node.ispMask) + 1);
            }
            for (int i = 0; i < stats.size(); ++i) {
                int mask = stats.keyAt(i);
                int n = stats.valueAt(i);
                Log.d("DalvolinData", String.format("ISP [%s]: %d", AccelNode.ispMaskToString(mask), n));
            }
        }
    }

    /**
     * 触发一次下载，以便刷新当前的结点列表
     */
    abstract public void refresh();

}
