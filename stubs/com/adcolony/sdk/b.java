// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): ad options.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public final class b {
    private final Map<String, String> values = new HashMap<>();

    public b a(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }
}
