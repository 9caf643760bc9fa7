/*
 * Bids for AdColony inventory by posting a JSON bid request to AdColony's real-time bidding
 * endpoint. D() checks the SSP id, asks the AdColony SDK for signals, and on either callback posts
 * the work to TaskRunner. There sendBidRequest() fills the shared request stringer with the
 * signals and a banner or video impression, then sends it with W(). Any failure is reported
 * through T() or S() instead of being thrown. N() later builds the AdColony ad object that matches
 * the ad type.
 */
package com.velvovik.adapters.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonySignalsListener;
import com.velvovik.mediation.bidding.e;
import com.velvovik.mediation.bidding.f;
import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.MediationAgent;

import kotlin.NotImplementedError;

import org.json.JSONException;
import org.json.JSONStringer;

public final class AdColonyBidder extends f {
    private final String appId;
    private final String sspId;
    private final String publisherId;

    public AdColonyBidder(int adType, AdInfo data, String zoneId, String appId, String sspId, String publisherId) {
        super(adType, data, zoneId);
        this.appId = appId;
        this.sspId = sspId;
        this.publisherId = publisherId;
    }

    @Override
    public void D(final com.velvovik.mediation.bidding.c request) {
        // An empty sspId fails at once with code 6 without contacting AdColony, since the bid URL
        // is built from it.
        if (sspId.length() == 0) {
            S(new e(6, "Endpoint is not configured properly"));
        } else {
            // Both callbacks go through dispatchBidRequest(); failure passes null signals, so the
            // failure is reported from the task, not the callback.
            AdColony.collectSignals(new AdColonySignalsListener() {
                @Override
                public void onFailure() {
                    dispatchBidRequest(request, null);
                }

                @Override
                public void onSuccess(String value) {
                    dispatchBidRequest(request, value);
                }
            });
        }
    }

    private final void dispatchBidRequest(final com.velvovik.mediation.bidding.c request, final String signals) {
        // Posts to TaskRunner so building and sending happen there rather than inside the AdColony
        // callback.
        com.velvovik.sdk.base.TaskRunner.INSTANCE.post(new Runnable() {
            @Override
            public final void run() {
                AdColonyBidder.runBidRequestSafely(AdColonyBidder.this, request, signals);
            }
        });
    }

    private static final void runBidRequestSafely(AdColonyBidder bidder, com.velvovik.mediation.bidding.c request, String signals) {
        // Any throwable, including a JSONException from an unbalanced stringer, is reported
        // through T() with its message, or "Request failed" when the message is null.
        try {
            bidder.sendBidRequest(request, signals);
        } catch (Throwable th) {
            String message = th.getLocalizedMessage();
            if (message == null) {
                message = "Request failed";
            }
            bidder.T(message);
        }
    }

    private final void sendBidRequest(com.velvovik.mediation.bidding.c request, String signals) throws JSONException {
        if (signals == null || signals.length() == 0) {
            T("Collect signals failed");
            return;
        }
        // The later endObject() calls close objects opened by k() and the request helpers;
        // JSONStringer throws if nesting is unbalanced, so adding or removing a helper call means
        // matching the closing calls.
        JSONStringer stringer = request.k(2);
        request.f(getPlacementId(), "AdColony", AdColony.getSDKVersion(), stringer);
        JSONStringer signalsKey = stringer.key("");
        // Nested object holding the signals, the placement id and the app id.
        JSONStringer stringer2 = signalsKey.object();
        stringer2.key("").value(signals);
        stringer2.key("").value(getPlacementId());
        stringer2.key("").value(this.appId);
        signalsKey.endObject();
        JSONStringer adParam;
        // Type 1 gets a banner impression with display mime types; any other type gets an instl
        // flag, 1 only for type 2, and a video object. For example, type 4 sends instl 0 plus
        // video.
        if (M() == 1) {
            adParam = stringer.key("banner");
            JSONStringer stringer3 = adParam.object();
            request.a(stringer3);
            JSONStringer key = stringer3.key("mimes");
            JSONStringer stringer4 = key.array();
            stringer4.value("text/html");
            stringer4.value("text/javascript");
            stringer4.value("image/gif");
            stringer4.value("image/png");
            stringer4.value("image/jpeg");
            key.endArray();
        } else {
            stringer.key("instl").value(M() == 2 ? 1L : 0L);
            adParam = stringer.key("video");
            JSONStringer stringer5 = adParam.object();
            request.i(stringer5);
            JSONStringer key2 = stringer5.key("mimes");
            JSONStringer stringer6 = key2.array();
            stringer6.value("video/mp4");
            key2.endArray();
            stringer5.key("skip").value(1L);
            stringer5.key("skipmin").value(6L);
            stringer5.key("skipafter").value(5L);
            stringer5.key("minduration").value(0L);
            stringer5.key("maxduration").value(60L);
            stringer5.key("linearity").value(1L);
        }
        // Closes whichever banner or video object was opened above.
        adParam.endObject();
        request.j(stringer);
        request.e(this.appId, this.publisherId, stringer);
        stringer.endObject();
        request.m(stringer);
        stringer.endObject();
        JSONStringer endObject3 = stringer.endObject();

        // sspId is appended to the query string as is; the body is the finished JSON text.
        String url = "https://rtb.adcolony.com/bid_request?ssp_id=" + this.sspId;
        String body = endObject3.toString();
        W(url, body);
    }

    @Override
    public String F() {
        // A null from the parent becomes "", so the ad objects built in N() never receive null.
        String F = super.F();
        return F != null ? F : "";
    }

    @Override
    public MediationAgent N() {

        // Type 1 maps to a banner, type 2 to an interstitial with false, and type 4 to one with
        // true; any other type throws NotImplementedError.
        int type = M();
        if (type == 1) {
            return new AdColonyBanner(getPlacementId(), F());
        }
        if (type != 2) {
            if (type == 4) {
                return new AdColonyInterstitialAd(getPlacementId(), true, F());
            }
            throw new NotImplementedError();
        }
        return new AdColonyInterstitialAd(getPlacementId(), false, F());
    }
}
