/*
 * Turns an available cellular network into a raw socket descriptor for an FdListener, and takes it
 * back when that network is lost. createFd skips non-mobile and 2G networks, binds a new
 * DatagramSocket to the network, detaches a duplicate descriptor and passes it on. onNetworkLost
 * sends -1 and asks NetworkWatcher to start a new watch. Both calls share the fd field, where 0
 * means no descriptor is out.
 */
package com.dalvolin.a.cellular;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ParcelFileDescriptor;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.DalvolinLog;
import com.dalvolin.core.netrequest.NetworkType;

import java.io.IOException;
import java.net.DatagramSocket;

public class CellularWatcher {

    private final FdListener listener;

    private int fd;

    private final Context appContext;

    public void createFd(NetworkBinder networkBinder) {
        DalvolinLog.debug("AcmeParallel", "Cellular network available");
        // A watcher hands out only one descriptor until onNetworkLost resets fd to 0.
        if (fd > 0) {
            return;
        }
        /**
         * skip too bad network conditions
         */
        if (!isNetworkSupported(networkBinder)) {
            return;
        }
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            networkBinder.bindSocket(ds);
            // fromDatagramSocket holds a dup of the socket's descriptor, so the detached
            // descriptor, now owned by the listener, stays valid after ds is closed below.
            fd = ParcelFileDescriptor.fromDatagramSocket(ds).detachFd();
            DalvolinLog.debug("AcmeParallel", "New fd made, notify listener, fd=" + fd);
            listener.onFd(fd);
        } catch (IOException e) {
            // On failure fd stays 0, so a later onAvailable on the same watcher can try again.
            DalvolinLog.warn("AcmeParallel", e.getMessage());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    public void onNetworkLost() {
        DalvolinLog.debug("AcmeParallel", "Cellular network lost");
        // The -1 is sent only when a descriptor was actually handed out, so a repeated loss does
        // not notify the listener twice.
        if (fd > 0) {
            fd = 0;
            listener.onFd(-1);
        }
        // startWatch unregisters the current watch, if any, and registers a new CellularWatcher
        // with the same listener.
        NetworkWatcher.getInstance().startWatch(appContext, listener);
    }


    public CellularWatcher(Context context, FdListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener can not be null");
        }
        appContext = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Returns true when the info is null or reading it throws, so only a known non-mobile or 2G
     * network is rejected.
     */
    private boolean isNetworkSupported(NetworkBinder networkBinder) {
        try {
            NetworkInfo ni = networkBinder.getNetworkInfo(appContext);
            if (ni != null) {
                int type = ni.getType();
                if (type != ConnectivityManager.TYPE_MOBILE) {
                    DalvolinLog.debug("AcmeParallel", "The network type is not mobile, do not create FD");
                    return false;
                }
                int subType = ni.getSubtype();
                if (NetworkType.MOBILE_2G == CommonUtils.getMobileNetworkType(subType)) {
                    DalvolinLog.debug("AcmeParallel", "The network type is 2G, do not create FD");
                    return false;
                }
            }
        } catch (RuntimeException e) {
            // ignore
        }
        return true;
    }


}
