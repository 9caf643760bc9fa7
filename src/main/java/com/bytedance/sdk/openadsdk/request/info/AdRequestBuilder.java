/*
 * Builds the JSON body of an ad request from values set through chained setters. A caller gets an
 * instance from create(), sets fields with setters that each return the same builder typed as T,
 * then calls toJson(). toJson() always writes the package name, the timestamp taken at
 * construction, the ad count and the device object from buildDeviceInfo(); optional fields are
 * added only when they are non-empty or positive. The fixed and optional fields and the extra-JSON
 * and callback fields sit in two separate try blocks, so a failure in the first skips the second.
 */
package com.bytedance.sdk.openadsdk.request.info;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.JProtect;
import com.bytedance.sdk.component.utils.l;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.h;
import com.bytedance.sdk.openadsdk.core.model.t_2;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.utils.aa;
import com.bytedance.sdk.openadsdk.utils.ab;

import org.json.JSONObject;

/**
 * T lets subclasses inherit the setters and still get their own type back in a chain.
 */
public class AdRequestBuilder<T extends AdRequestBuilder> implements RequestInfo {
    private final String requestTag = AdSlot.AdSlot1698752342814dc("");
    /**
     * Seconds since the epoch, fixed when the builder is constructed rather than when toJson()
     * runs, so a builder reused later reports its creation time.
     */
    private long timestamp = System.currentTimeMillis() / 1000;
    private String adType;
    private String slotId;
    private String appId;
    private String bidToken;
    private String sessionId;
    /**
     * Defaults of 0: a zero duration is left out of the JSON, while adCount is written even when
     * it is 0.
     */
    private int duration = 0;
    private int adCount = 0;
    private String extras;
    private String extraJson;
    private String callbackUrl;

    public static AdRequestBuilder<AdRequestBuilder> create() {
        AdRequestBuilder<AdRequestBuilder> builder = new AdRequestBuilder<>();
        return builder;
    }

    @Override
    @JProtect
    @Keep
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        // If any put in this block throws, the error is logged and the object built so far is
        // returned at once, without the extra JSON or callback fields.
        try {
            json.put(AdSlot.AdSlot1698752342814dc(""), getPackageName());
            json.put(AdSlot.AdSlot1698752342814dc(""), ab.g());
            json.put(AdSlot.AdSlot1698752342814dc(""), getTimestamp());
            json.put(AdSlot.AdSlot1698752342814dc(""), com.bytedance.sdk.component.utils.o.b(o.a()));
            // A null or empty value is written as "" rather than skipped, so this key is always
            // present.
            json.put(AdSlot.AdSlot1698752342814dc(""), TextUtils.isEmpty(h.b().d()) ? "" : h.b().d());
            json.put(AdSlot.AdSlot1698752342814dc(""), buildDeviceInfo());

            // Each optional field from here on is added only when set and non-empty, so an unset
            // value leaves its key out instead of writing null or "".
            if (!TextUtils.isEmpty(getSlotId())) {
                json.put(t_2.t1698752342816dc(""), getSlotId());
            }
            json.put(AdSlot.AdSlot1698752342814dc(""), getAdCount());
            if (!TextUtils.isEmpty(getSessionId())) {
                json.put(t_2.t1698752342816dc(""), getSessionId());
            }
            if (!TextUtils.isEmpty(getAdType())) {
                json.put(t_2.t1698752342816dc(""), getAdType());
            }
            if (!TextUtils.isEmpty(getBidToken())) {
                json.put(t_2.t1698752342816dc(""), getBidToken());
            }
            // Only positive durations are sent; 0 or a negative value leaves the key out.
            if (getDuration() > 0) {
                json.put(t_2.t1698752342816dc(""), getDuration());
            }
            if (!TextUtils.isEmpty(getAppId())) {
                json.put(AdSlot.AdSlot1698752342814dc(""), getAppId());
            }
            if (!TextUtils.isEmpty(getExtras())) {
                json.put(AdSlot.AdSlot1698752342814dc(""), getExtras());
            }
        } catch (Throwable e) {
            l.e(t_2.t1698752342816dc(""), e.getMessage());
            return json;
        }

        try {
            String requestExt = getExtraJson();
            JSONObject requestExtJson = null;
            // Null or empty extra JSON still becomes a fresh object, so the API level below is
            // always sent in that case.
            if (TextUtils.isEmpty(requestExt)) {
                requestExtJson = new JSONObject();
            } else {
                // A parse failure leaves requestExtJson null, which routes to the raw-string
                // branch.
                try {
                    requestExtJson = new JSONObject(requestExt);
                } catch (Exception ignored) {
                }
            }
            // unparsable extra JSON is passed on as the raw string
            if (requestExtJson != null) {
                // The API level is merged into the caller's object, and the whole object is then
                // stored as a JSON string rather than a nested object. For example, extraJson
                // {"a":1} is sent as the string form of {"a":1,<key>:SDK_INT}.
                requestExtJson.put(AdSlot.AdSlot1698752342814dc(""), Build.VERSION.SDK_INT);
                json.put(AdSlot.AdSlot1698752342814dc(""), requestExtJson.toString());
            } else if (!TextUtils.isEmpty(requestExt)) {
                json.put(AdSlot.AdSlot1698752342814dc(""), requestExt);
            }
            if (!TextUtils.isEmpty(getCallbackUrl())) {
                json.put(AdSlot.AdSlot1698752342814dc(""), getCallbackUrl());
            }
        } catch (Throwable e) {
            // Failures here are only logged; fields already written to json are kept.
            l.e(t_2.t1698752342816dc(""), e.getMessage());
        }

        return json;
    }

    /**
     * Unchecked cast that holds only while T matches the runtime class of the builder.
     */
    private T self() {
        return (T) this;
    }

    public T setSlotId(String slotId) {
        this.slotId = slotId;
        return self();
    }

    public T setAppId(String appId) {
        this.appId = appId;
        return self();
    }

    public T setAdType(String adType) {
        this.adType = adType;
        return self();
    }

    public T setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return self();
    }

    public T setAdCount(int adCount) {
        this.adCount = adCount;
        return self();
    }

    public T setBidToken(String bidToken) {
        this.bidToken = bidToken;
        return self();
    }

    public T setDuration(int duration) {
        this.duration = duration;
        return self();
    }

    public T setExtras(String extras) {
        this.extras = extras;
        return self();
    }

    public T setExtraJson(String extraJson) {
        this.extraJson = extraJson;
        return self();
    }

    public T setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return self();
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdType() {
        return adType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getBidToken() {
        return bidToken;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtras() {
        return extras;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Returns "" instead of null so the key is always written by toJson().
     */
    public String getPackageName() {
        return TextUtils.isEmpty(com.bytedance.sdk.openadsdk.core.model.h.h1698752342816dc("")) ? ""
                : com.bytedance.sdk.openadsdk.core.model.h.h1698752342816dc("");
    }

    public long getTimestamp() {
        return timestamp;
    }

    @JProtect
    @Keep
    private JSONObject buildDeviceInfo() {
        JSONObject deviceJson = new JSONObject();
        // All puts share one try, so the first failure stops the rest and the fields added so far
        // are returned.
        try {
            deviceJson.put(aa.aa1698752342812dc(""), 1);
            deviceJson.put(aa.aa1698752342812dc(""), Build.MODEL);
            deviceJson.put(aa.aa1698752342812dc(""), Build.MANUFACTURER);
            deviceJson.put(aa.aa1698752342812dc(""), ab.e());
            deviceJson.put(aa.aa1698752342812dc(""), ab.c());
            deviceJson.put(aa.aa1698752342812dc(""), com.com.bytedance.overseas.sdk.b.a.a().b());
        } catch (Throwable e) {
            // device info is best-effort; failures are ignored
        }
        return deviceJson;
    }
}
