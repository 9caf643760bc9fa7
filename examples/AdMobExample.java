/*
 * Exercises the AdMob utility functions on a bare MediationAgent. Privacy answers read from
 * properties are passed to buildAdRequest, and the AdMobAdapter network extras of the built
 * request are printed. A revenue value and a load error, both built from properties, are then
 * handed to reportAdRevenue and reportLoadError, and ExampleSupport.print shows any callbacks they
 * cause.
 */
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.velvovik.adapters.admob.AdMobUtilsKt;
import com.velvovik.mediation.MediationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AdMob helpers: -Dconsent and -Drestricted (true, false, or empty for no answer), -DvalueMicros,
 * -Dcurrency, -Dprecision (the revenue) and -DerrorCode, -DerrorMessage (a load error).
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {
    /**
     * An empty property gives null, meaning no answer. Any other text goes through
     * Boolean.valueOf, so only "true" in any case gives true and, for example, "yes" gives false.
     */
    private static Boolean answer(String name, String defaultValue) {
        String value = System.getProperty(name, defaultValue);
        return value.isEmpty() ? null : Boolean.valueOf(value);
    }

    @Test
    public void run() {
        // An anonymous subclass with no overrides, enough to hold privacy settings and receive the
        // reports.
        MediationAgent agent = new MediationAgent("admob_unit") {
        };
        // Attached before the reports below, so their callbacks are printed.
        ExampleSupport.print(agent);
        agent.getPrivacySettings().setConsent(answer("consent", "false"));
        agent.getPrivacySettings().setDataProcessingRestricted(answer("restricted", "true"));
        AdRequest request = AdMobUtilsKt.buildAdRequest(agent).build();
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        System.out.println("== Request extras: " + (extras == null ? "none" : extras.toString()));

        AdValue value = new AdValue(Integer.getInteger("precision", 3), System.getProperty("currency", "USD"),
                Long.getLong("valueMicros", 1250000L));
        System.out.println("== Revenue " + value.getValueMicros() + " micros " + value.getCurrencyCode() + " precision " + value.getPrecisionType());
        AdMobUtilsKt.reportAdRevenue(agent, value);

        LoadAdError error = new LoadAdError(Integer.getInteger("errorCode", AdRequest.ERROR_CODE_NO_FILL), System.getProperty("errorMessage", "No ad"));
        System.out.println("== Load error " + error.getCode() + " " + error.getMessage());
        AdMobUtilsKt.reportLoadError(agent, error);
    }
}
