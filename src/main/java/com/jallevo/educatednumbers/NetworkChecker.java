/*
 * Uses the system connectivity service to report whether the active network is connected; having
 * no active network counts as not connected.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.*;

public class NetworkChecker
{
    private final ConnectivityManager connectivityManager;

    public NetworkChecker(Context context)
    {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected()
    {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
