/*
 * On each broadcast it asks ConnectivityManager for the active network, then calls exactly one of
 * the listener's two methods.
 */
package com.wellebex.medclientuikit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells its listener, on each connectivity change, whether the network is now connected. */
public class NetworkStateReceiver extends BroadcastReceiver {
    public interface INetworkStateListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private INetworkStateListener listener;

    /**
     * Must be set before the receiver gets a broadcast, because onReceive calls the listener
     * without checking it.
     */
    public void setNetworkStateListener(INetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network (null) counts as disconnected, as does a network that exists but isn't
        // connected yet.
        if (info != null && info.isConnected()) {
            listener.onNetworkConnected();
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
