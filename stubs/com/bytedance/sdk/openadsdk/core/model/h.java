// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): the SDK hides its strings behind this call; here it hands
// its argument back unchanged, so the hidden strings stay hidden.
package com.bytedance.sdk.openadsdk.core.model;

public final class h {
    private h() {
    }

    public static String h1698752342816dc(String hidden) {
        return hidden;
    }
}
