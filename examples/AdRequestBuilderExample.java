import com.bytedance.sdk.openadsdk.request.info.AdRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request builder: -DslotId, -DadCount, -Dextras, -DextraJson and -DcallbackUrl. The key
 * strings stay hidden (the stand-ins hand back ""), so every key is "" and the last value stands.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestBuilderExample {
    @Test
    public void run() throws Exception {
        com.bytedance.sdk.openadsdk.core.o.context = RuntimeEnvironment.getApplication();
        AdRequestBuilder<AdRequestBuilder> builder = AdRequestBuilder.create()
                .setSlotId(System.getProperty("slotId", "slot-1"))
                .setAdCount(Integer.getInteger("adCount", 2))
                .setExtras(System.getProperty("extras", "level=3"))
                .setExtraJson(System.getProperty("extraJson", "{\"reward\":\"coins\"}"))
                .setCallbackUrl(System.getProperty("callbackUrl", ""));
        System.out.println("== Builder: slot " + builder.getSlotId() + ", " + builder.getAdCount() + " ads, extras "
                + builder.getExtras() + ", extra JSON " + builder.getExtraJson() + ", callback " + builder.getCallbackUrl());
        System.out.println("== JSON: " + builder.toJson().toString(2));
    }
}
