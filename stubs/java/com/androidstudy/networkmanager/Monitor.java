// Replaces Tovuti's Monitor (com.androidstudy.networkmanager), which is not served here: only the
// listener the app implements.
package com.androidstudy.networkmanager;

public interface Monitor {

    interface ConnectivityListener {
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
