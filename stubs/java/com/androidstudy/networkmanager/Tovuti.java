// Replaces the Tovuti library (com.androidstudy.networkmanager), which is not served here: only the
// calls the app makes. Listens to ConnectivityManager's default network and reports its state to
// the listeners on the main thread, once when listening starts and again on every change.
package com.androidstudy.networkmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class Tovuti {

    private static Tovuti instance;

    private final Context context;
    private final ConnectivityManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Monitor.ConnectivityListener> listeners = new ArrayList<>();
    private boolean started;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            handler.post(Tovuti.this::report);
        }

        @Override
        public void onLost(Network network) {
            handler.post(Tovuti.this::report);
        }
    };

    private Tovuti(Context context) {
        this.context = context;
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized Tovuti from(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Tovuti(app);
        }
        return instance;
    }

    public void monitor(Monitor.ConnectivityListener listener) {
        listeners.add(listener);
        if (started) {
            handler.post(this::report);
        } else {
            start();
        }
    }

    public void start() {
        if (started || listeners.isEmpty()) {
            return;
        }
        started = true;
        manager.registerDefaultNetworkCallback(callback);
        handler.post(this::report);
    }

    public void stop() {
        if (started) {
            started = false;
            manager.unregisterNetworkCallback(callback);
        }
    }

    private void report() {
        if (!started) {
            return;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        int type = info == null ? -1 : info.getType();
        boolean fast = connected && (type != ConnectivityManager.TYPE_MOBILE || isFastMobile(info.getSubtype()));
        for (Monitor.ConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onConnectivityChanged(type, connected, fast);
        }
    }

    private static boolean isFastMobile(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
