/*
 * Checks the AdMobUtilsKt helpers. They turn an agent's privacy settings into request extras, copy
 * a Google Mobile Ads AdValue into the agent's revenue fields, and map a LoadAdError code onto the
 * agent's error code. The JSON written by AdRequestBuilder is checked as well. All helper tests
 * share one bare agent, so each call overwrites what the previous one set.
 */
package com.velvovik.adapters.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.bytedance.sdk.openadsdk.request.info.AdRequestBuilder;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.velvovik.mediation.MediationAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobAndRequestBuilderTest {
    /**
     * An empty anonymous subclass gives an agent with only the base privacy, revenue and error
     * state that the helpers write to.
     */
    private final MediationAgent agent = new MediationAgent("u") {
    };

    @Test
    public void requestExtrasFollowTheExplicitPrivacyAnswers() {
        // No consent plus restricted data processing must show up as npa "1" and rdp 1 in the
        // extras for AdMobAdapter.
        agent.getPrivacySettings().setConsent(false);
        agent.getPrivacySettings().setDataProcessingRestricted(true);
        android.os.Bundle extras = AdMobUtilsKt.buildAdRequest(agent).build().getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        assertEquals(1, extras.getInt("rdp"));

        agent.getPrivacySettings().setConsent(true);
        agent.getPrivacySettings().setDataProcessingRestricted(null);
        // With consent given and the restriction unset there is nothing to add, so no extras
        // bundle is attached at all.
        assertNull(AdMobUtilsKt.buildAdRequest(agent).build().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void revenueConvertsOnlyUsdOfKnownPrecision() {
        // 1250000 micros at precision 3, the library's precise level, gives 1.25 dollars and agent
        // precision 1.
        AdMobUtilsKt.reportAdRevenue(agent, new AdValue(3, "USD", 1250000));
        assertEquals(1.25, agent.getRevenue(), 0);
        assertEquals(1, agent.getRevenuePrecision());
        // Precision 1, the library's estimated level, maps to agent precision 0.
        AdMobUtilsKt.reportAdRevenue(agent, new AdValue(1, "USD", 500000));
        assertEquals(0, agent.getRevenuePrecision());
        // A non-USD currency clears the revenue instead of converting it. Precision 0, the unknown
        // level, clears it too, even in USD.
        AdMobUtilsKt.reportAdRevenue(agent, new AdValue(3, "EUR", 1250000));
        assertNull(agent.getRevenue());
        AdMobUtilsKt.reportAdRevenue(agent, new AdValue(0, "USD", 1250000));
        assertNull(agent.getRevenue());
    }

    @Test
    public void loadErrorsMapByGroup() {
        // Each pair is a LoadAdError code and the agent code it must become: 2 stays 2, the
        // no-fill codes 3 and 9 become 3, codes 8, 11, 10 and 1 become 6, and 0 stays 0.
        int[][] cases = {{2, 2}, {3, 3}, {9, 3}, {8, 6}, {11, 6}, {10, 6}, {1, 6}, {0, 0}};
        for (int[] c : cases) {
            AdMobUtilsKt.reportLoadError(agent, new LoadAdError(c[0], "m"));
            assertEquals("code " + c[0], c[1], agent.getErrorCode());
        }
        // The message is copied unchanged, so after the loop it is the last case's "m".
        assertEquals("m", agent.getErrorMessage());
    }

    @Test
    public void builderAddsTheSdkLevelToExtraJsonAndPassesUnparsableJsonRaw() throws Exception {
        // Every key is hidden as "", so the last value written stands.
        JSONObject json = AdRequestBuilder.create().setSlotId("s").setExtraJson("{\"a\":1}").toJson();
        JSONObject extra = new JSONObject(json.getString(""));
        assertEquals(1, extra.getInt("a"));
        // The SDK level is added inside the parsed extra object, next to the caller's own key.
        assertEquals(Build.VERSION.SDK_INT, extra.getInt(""));

        // Text that is not JSON is stored as given instead of being parsed, and a callback URL set
        // afterwards takes its place.
        assertEquals("not json", AdRequestBuilder.create().setExtraJson("not json").toJson().getString(""));
        assertEquals("http://cb", AdRequestBuilder.create().setExtraJson("not json").setCallbackUrl("http://cb").toJson().getString(""));
    }
}
