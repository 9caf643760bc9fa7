// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): the SDK hides its strings behind this call; here it hands
// its argument back unchanged, so the hidden strings stay hidden.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private AdSlot() {
    }

    public static String AdSlot1698752342814dc(String hidden) {
        return hidden;
    }
}
