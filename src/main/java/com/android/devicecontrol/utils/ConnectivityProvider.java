/*
 * Keeps a live view of internet connectivity and pushes it to listeners kept in a string-keyed
 * map. The constructor asks the system for a matching network, and the system then calls the
 * anonymous NetworkCallback as networks appear, change or go away. A loss, or a loss of internet
 * or validation on the active network, is sent straight to every listener. When the active network
 * first turns validated, a blocking server check runs on the RxJava io scheduler, and its result
 * goes to all listeners. networkFound is shared by these callbacks so that each validated network
 * is checked only once until it drops. getInstance lazily builds one shared instance with no
 * initial listener.
 */
package com.android.devicecontrol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.brimevia.services.newapiretrofit.NetworkValidator;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests an internet-capable Wi-Fi, cellular or Ethernet network as soon as it is constructed,
 * logs what the system reports about matching networks and reports each change to the registered
 * callbacks.
 */
public class ConnectivityProvider {
    /**
     * Set only by getInstance; the public constructor can still create other, independent
     * providers, each registering its own network request.
     */
    private static ConnectivityProvider instance;
    private Context context;
    /**
     * A put with an existing key replaces that listener. ConcurrentHashMap iterators do not throw
     * ConcurrentModificationException, so the io-thread loop can run while keys are added or
     * removed.
     */
    private final Map<String, INetworkCallback> callbacks = new ConcurrentHashMap<>();
    private ConnectivityManager mConnectivityManager;
    private static String TAG = "ConnProvider";
    private NetworkRequest networkRequest;

    public ConnectivityProvider(Context context, INetworkCallback callback) {
        mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
        // Several transport types in one request match a network that has any one of them, so
        // Wi-Fi, cellular and Ethernet all qualify as long as they offer internet.
        networkRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .build();

        // networkCallback is a field initializer, so it is already set here: instance initializers
        // run before the constructor body.
        mConnectivityManager.requestNetwork(networkRequest, networkCallback);

        if (callback != null) {
            // Stored under the TAG key, so a later addCallback with the key "ConnProvider"
            // replaces it.
            callbacks.put(TAG, callback);
        }
    }

    /**
     * Synchronized so that two threads racing on the first call get the same object; the context
     * from the first call is the one kept, and later contexts are ignored.
     */
    public static synchronized ConnectivityProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityProvider(context, null);
        }
        return instance;
    }

    public void addCallback(INetworkCallback callback, String key) {
        callbacks.put(key, callback);
    }

    public void removeCallback(String key) {
        callbacks.remove(key);
    }
    /**
     * The active network last reported as validated, or null; reports are compared against it so
     * that each network triggers only one server check.
     */
    private Network networkFound;
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.i(TAG, "onAvailable: " + network.toString());
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.i(TAG, "onLost: " + network.toString());
            // Cleared so that reconnecting to the same network counts as new and runs the server
            // check again.
            networkFound = null;
            for (INetworkCallback callback : callbacks.values()) {
                callback.onNoInternet();
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            Log.i(TAG, "onCapabilitiesChanged: network: " + network.toString() + " capabilities: " + networkCapabilities.toString());

            // getActiveNetwork needs API 23, so on older releases capability changes are only
            // logged and never reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the current default, connected network is acted on; a change on another
                // matching network is just logged.
                if (mConnectivityManager.getActiveNetworkInfo() != null && network.equals(mConnectivityManager.getActiveNetwork()) && mConnectivityManager.getActiveNetworkInfo().isConnected()) {
                    boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    boolean validNetwork = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                    if (hasInternet && validNetwork) {
                        // only record the network if it differs from the one previously found
                        if (networkFound == null || !networkFound.equals(network)) {
                            networkFound = network;
                            Log.i(TAG, "onCapabilitiesChanged: device has internet on network " + network);
                            // The box server check blocks, so it runs off the main thread.
                            Schedulers.io().scheduleDirect(() -> {
                                // The reachability result is computed once and then sent to every
                                // listener; listeners are called on an io thread, not the main
                                // thread, and onValidAndConnected is passed true each time.
                                boolean isReachable = NetworkValidator.getInstance(context).isServerReachableSync(context);
                                for (INetworkCallback callback : callbacks.values()) {
                                    if (isReachable) {
                                        callback.onValidAndConnected(true);
                                    } else {
                                        callback.onServerNotReachable();
                                    }
                                }
                            });
                        }
                    } else {
                        // Reset so that when this network regains validated internet, it is
                        // treated as new and checked again.
                        networkFound = null;
                        for (INetworkCallback callback : callbacks.values()) {
                            callback.onConnectedNoInternet();
                        }
                    }
                }
            }
        }
    };

    public interface INetworkCallback {
        void onValidAndConnected(boolean isReachable);
        void onConnectedNoInternet();
        void onServerNotReachable();
        void onNoInternet();
    }
}
