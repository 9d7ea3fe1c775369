/*
 * Static helpers for the network: whether the active connection is up, the device's first
 * non-loopback IP address of one family, and a short toast.
 */
package com.app.filmywood.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtility {

    // true when the active network is connected
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no network, and the next line treats
        // that as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // the first non-loopback address of the asked family, "" if there is none
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Walks every interface and each of its addresses in order, and the first match is
            // returned. With several interfaces, the result depends on the order they are listed
            // in.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // An IPv6 address may end in a zone suffix after "%". For example,
                                // "fe80::1%wlan0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any socket error falls through to returning the empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the short duration.
     */
    public static void ToastFunction(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
