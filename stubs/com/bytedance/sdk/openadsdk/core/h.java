// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): the SDK settings; d() is the app's user data, which the host sets.
package com.bytedance.sdk.openadsdk.core;

public final class h {
    private static final h INSTANCE = new h();
    public String userData;

    private h() {
    }

    public static h b() {
        return INSTANCE;
    }

    public String d() {
        return userData;
    }
}
