// Stand-in for the Pangle SDK (an outside ad network, not rebuilt): a request that writes itself as JSON.
package com.bytedance.sdk.openadsdk.request.info;

import org.json.JSONObject;

public interface RequestInfo {
    JSONObject toJson();
}
