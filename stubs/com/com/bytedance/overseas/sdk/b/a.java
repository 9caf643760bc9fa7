// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): the install id, made once per process.
package com.com.bytedance.overseas.sdk.b;

import java.util.UUID;

public final class a {
    private static final a INSTANCE = new a();
    private final String installId = UUID.randomUUID().toString();

    private a() {
    }

    public static a a() {
        return INSTANCE;
    }

    public String b() {
        return installId;
    }
}
