/*
 * Parses AdInfo JSON kits through PromoKit.Factory, checking the fields a valid kit yields and
 * that a kit without a title is refused.
 */
package com.velvovik.adapters.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.KitValidationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoKitTest {
    @Test
    public void parsesKitAndRefusesOneWithoutTitle() {
        // The HTML title is reduced to its text, creative type 2 returns the promo URL, and the
        // TTL defaults to 1440 minutes when absent. The given language list still reads back as
        // null.
        PromoKit kit = PromoKit.Factory.parse(new AdInfo(
                "{\"alias\":\"com.example.game\",\"title\":\"<b>Game</b>\",\"promoUrl\":\"http://h/p.jpg\",\"languages\":[\"en\"]}"));
        assertEquals("com.example.game", kit.getAlias());
        assertEquals("Game", kit.getTitleText());
        assertEquals("http://h/p.jpg", kit.getCreativeUrl(2));
        assertEquals(1440, kit.getTtlMinutes());
        assertNull(kit.getLanguages());

        // A kit with only an alias has no title and is rejected with KitValidationException.
        assertThrows(KitValidationException.class,
                () -> PromoKit.Factory.parse(new AdInfo("{\"alias\":\"com.example.game\"}")));
    }
}
