// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): SDK and device facts.
package com.bytedance.sdk.openadsdk.utils;

import android.os.Build;

import java.util.Locale;

public final class ab {
    private ab() {
    }

    /** The SDK version. */
    public static String g() {
        return "5.0.0";
    }

    /** The OS version. */
    public static String e() {
        return Build.VERSION.RELEASE;
    }

    /** The device language. */
    public static String c() {
        return Locale.getDefault().getLanguage();
    }
}
