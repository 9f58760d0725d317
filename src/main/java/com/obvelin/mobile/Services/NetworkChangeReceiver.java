/*
 * Hands every broadcast's context and intent unchanged to one NetworkUtil that lives as long as
 * this receiver instance, so any state it keeps carries across broadcasts.
 */
package com.obvelin.mobile.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvelin.mobile.Utils.NetworkUtil;

/**
 * Registered by Servisim. Every connectivity or Wi-Fi change goes to the one NetworkUtil it holds,
 * which runs the Wi-Fi analysis.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final NetworkUtil networkUtil = new NetworkUtil();

    @Override
    public void onReceive(Context context, Intent intent) {
        networkUtil.getConnectivityStatus(context, intent);
    }
}
