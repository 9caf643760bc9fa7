// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): logging.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public final class l {
    private l() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
