// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): the connection type, 0 none, 1 mobile, 2 wifi, 3 other.
package com.bytedance.sdk.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class o {
    private o() {
    }

    @SuppressWarnings("deprecation")
    public static int b(Context context) {
        if (context == null) return 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 1;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 3;
    }
}
