// Stand-in for the CheckInternet library (com.anuja.chkinternet): asks the ConnectivityManager
// whether the active network is connected; written for this project from the app's calls.
package com.anuja.chkinternet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {
    public CheckInternet(Context context) { }

    @SuppressWarnings("deprecation")
    public boolean isConnected(ConnectivityManager cm) {
        NetworkInfo n = cm == null ? null : cm.getActiveNetworkInfo();
        return n != null && n.isConnected();
    }
}
