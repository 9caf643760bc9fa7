// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): the SDK hides its strings behind this call; here it hands
// its argument back unchanged, so the hidden strings stay hidden.
package com.bytedance.sdk.openadsdk.utils;

public final class aa {
    private aa() {
    }

    public static String aa1698752342812dc(String hidden) {
        return hidden;
    }
}
