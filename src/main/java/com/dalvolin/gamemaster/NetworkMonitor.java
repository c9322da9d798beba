/*
 * Keeps the device's current network type and three derived flags. They are read from
 * ConnectivityManager once during construction and again on every connectivity broadcast. One
 * lazily built instance is shared, and getCurrent and getHttpOptions reach it through getInstance,
 * so the first such call also registers the receiver. When update finds a type different from the
 * stored one, it stores the new type and calls onStateChanged on each entry of the list that
 * copyListeners returns.
 */
package com.dalvolin.gamemaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.netrequest.NetworkType;

import java.util.List;

/**
 * 网络状态监视器：保存当前的网络类型，网络变化时在主线程通知 StateListener
 */
final class NetworkMonitor extends CallbackHolder {

    private static NetworkMonitor instance;

    private final Context context;
    /**
     * Starts null, so the constructor's first update counts any non-null type as a change.
     */
    private volatile NetworkType state;
    /**
     * Connected to any network.
     */
    volatile boolean connected;
    /**
     * On Wi-Fi.
     */
    volatile boolean onWifi;
    /**
     * On a mobile network.
     */
    volatile boolean onMobile;

    private NetworkMonitor(Context context) {
        this.context = context;
        // update runs before the receiver is registered, so state and the flags are filled in when
        // the constructor returns, even if no broadcast ever arrives.
        update();
        // Each CONNECTIVITY_ACTION broadcast reruns update; no reference to the receiver is kept
        // here.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Built on first use, with GameMaster's context.
     */
    static synchronized NetworkMonitor getInstance() {
        // Because this method is synchronized, two first callers still build one instance and
        // register one receiver.
        if (instance == null) {
            instance = new NetworkMonitor(GameMaster.getContext());
        }
        return instance;
    }

    static HttpOptions getHttpOptions() {
        // Each call wraps the shared monitor in a new SdkStateAdapter.
        return new SdkStateAdapter(getInstance());
    }

    /**
     * 当前网络类型的代码
     */
    static int getCurrent() {
        return getInstance().getState().code;
    }

    final NetworkType getState() {
        return state;
    }

    final boolean isConnected() {
        return connected;
    }

    /**
     * Reads the active network; a change is handed to every listener.
     */
    final void update() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, info is null and the type becomes
        // DISCONNECT.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetworkType type;
        // The connected check comes before the transport check, so a Wi-Fi network that is present
        // but not connected still counts as DISCONNECT.
        if (info == null || !info.isConnected()) {
            type = NetworkType.DISCONNECT;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetworkType.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile networks are classed by their subtype through
            // CommonUtils.getMobileNetworkType.
            type = CommonUtils.getMobileNetworkType(info.getSubtype());
        } else {
            type = NetworkType.UNKNOWN;
        }
        // The flags are set before the listeners run, so a listener that calls isConnected sees
        // the new value.
        connected = type != NetworkType.DISCONNECT;
        onWifi = type == NetworkType.WIFI;
        // onMobile tests the transport type rather than the NetworkType, so every mobile subtype
        // counts as long as the network is connected.
        onMobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && connected;
        // Listeners hear only real changes: repeated broadcasts that report the same type notify
        // no one.
        if (type != state) {
            state = type;
            List listeners = copyListeners();
            for (Object listener : listeners) {
                ((StateListener) listener).onStateChanged(type);
            }
        }
    }
}
