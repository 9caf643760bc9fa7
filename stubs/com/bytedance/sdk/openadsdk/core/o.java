// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): the app's context, which the host sets.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public final class o {
    public static Context context;

    private o() {
    }

    public static Context a() {
        return context;
    }
}
