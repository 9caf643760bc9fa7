/*
 * Describes one promo creative: the alias and suffix identifying the app, title and button text,
 * URLs for the icon, promo image, video and playable creatives, click target, TTL, weight,
 * languages and orientation. KitFactory.parse builds instances from an AdInfo's JSON with Gson,
 * validates alias, title and device language, and returns the shared DEFAULT_KIT with alias "any"
 * for empty JSON. The controllers pass instances to the store and use getCreativeUrl's type codes
 * 1, 2, 4 and 8 as creative bits.
 */
package com.velvovik.adapters.promo;

import android.os.Build;
import android.text.Html;

import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.KitValidationException;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class PromoKit implements Serializable {

    /**
     * Shared factory giving access to the default kit and to JSON parsing.
     */
    public static final KitFactory Factory = new KitFactory(null);
    /**
     * Mask 16382 sets every default bit except 1, so the alias "any" is kept while the suffix
     * becomes "", ttlMinutes 1440, weight 1, orientation 0 and the rest null.
     */
    private static final PromoKit DEFAULT_KIT = new PromoKit("any", "", null, null, null, null, null, 0, (short) 0, null, null, null, null, 0, 16382, null);
    private String alias;
    private String buttonText;
    private String clickUrl;
    private String description;
    private String iconUrl;
    /**
     * Language codes the creative supports; parse clears them after checking the device language.
     */
    private String[] languages;
    /**
     * Bit 2 means landscape and bit 1 portrait, as tryShow reads it; 0 leaves the activity's
     * orientation unchanged.
     */
    private int orientation;
    private String playableUrl;
    private String promoUrl;
    private String suffix;
    private String title;
    private int ttlMinutes;
    private String videoUrl;
    private short weight;

    public final String getAlias() {
        return this.alias;
    }

    public final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getTtlMinutes() {
        return this.ttlMinutes;
    }

    public final void setTtlMinutes(int ttlMinutes) {
        this.ttlMinutes = ttlMinutes;
    }

    public final short getWeight() {
        return this.weight;
    }

    public final void setWeight(short weight) {
        this.weight = weight;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getClickUrl() {
        return this.clickUrl;
    }

    public final void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public final String[] getLanguages() {
        return this.languages;
    }

    public final void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public final String getPlayableUrl() {
        return this.playableUrl;
    }

    public final void setPlayableUrl(String playableUrl) {
        this.playableUrl = playableUrl;
    }

    public final String getPromoUrl() {
        return this.promoUrl;
    }

    public final void setPromoUrl(String promoUrl) {
        this.promoUrl = promoUrl;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final String getSuffix() {
        return this.suffix;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public PromoKit(String alias, String suffix, String iconUrl, String title, String promoUrl, String videoUrl, String playableUrl, int ttlMinutes, short weight, String[] languages, String description, String clickUrl, String buttonText, int orientation) {
        Intrinsics.checkNotNullParameter(alias, "alias");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        this.alias = alias;
        this.suffix = suffix;
        this.iconUrl = iconUrl;
        this.title = title;
        this.promoUrl = promoUrl;
        this.videoUrl = videoUrl;
        this.playableUrl = playableUrl;
        this.ttlMinutes = ttlMinutes;
        this.weight = weight;
        this.description = description;
        this.languages = languages;
        this.clickUrl = clickUrl;
        this.buttonText = buttonText;
        this.orientation = orientation;
    }

    public PromoKit(String alias, String suffix, String iconUrl, String title, String promoUrl, String videoUrl, String playableUrl, int ttlMinutes, short weight, String[] languages, String description, String clickUrl, String buttonText, int orientation, int mask, DefaultConstructorMarker marker) {
        // Each set bit of mask replaces the matching argument, in parameter order, with its
        // default: bits 1 and 2 give "" for alias and suffix, 128 gives ttlMinutes 1440, 256
        // weight 1, 8192 orientation 0, and the others null.
        this((mask & 1) != 0 ? "" : alias, (mask & 2) == 0 ? suffix : "", (mask & 4) != 0 ? null : iconUrl, (mask & 8) != 0 ? null : title, (mask & 16) != 0 ? null : promoUrl, (mask & 32) != 0 ? null : videoUrl, (mask & 64) != 0 ? null : playableUrl, (mask & 128) != 0 ? 1440 : ttlMinutes, (mask & 256) != 0 ? 1 : weight, (mask & 512) != 0 ? null : languages, (mask & 1024) != 0 ? null : description, (mask & 2048) != 0 ? null : clickUrl, (mask & 4096) != 0 ? null : buttonText, (mask & 8192) != 0 ? 0 : orientation);
    }

    public PromoKit() {
        // Mask 16383 applies every default, giving "" alias and suffix, TTL 1440 and weight 1;
        // Gson uses a no-argument constructor when one exists, so fields missing from the JSON
        // keep these values.
        this(null, null, null, null, null, null, null, 0, (short) 0, null, null, null, null, 0, 16383, null);
    }

    public final String getCreativeUrl(int type) {
        // Maps single creative bits to URLs: 1 icon, 2 promo, 4 video, 8 playable; any other
        // value, such as 3, gives null.
        return type != 1 ? type != 2 ? type != 4 ? type != 8 ? null : this.playableUrl : this.videoUrl : this.promoUrl : this.iconUrl;
    }

    public final String getTitleText() {
        // A null or empty title gives ""; otherwise the title is rendered from HTML to plain text,
        // using the flags overload with 0 (legacy mode) on API 24 and later.
        String text = this.title;
        boolean empty = true;
        if (text != null) {
            if (text.length() != 0) {
                empty = false;
            }
        }
        if (empty) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(this.title, 0).toString();
        }
        return Html.fromHtml(this.title).toString();
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public static final class KitFactory {
        private KitFactory() {
        }

        public KitFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final PromoKit getDEFAULT_KIT() {
            return PromoKit.DEFAULT_KIT;
        }

        public final PromoKit parse(AdInfo adInfo) {
            try {
                Intrinsics.checkNotNullParameter(adInfo, "info");
                // Empty JSON gives the shared default kit rather than a parsed one.
                if (!(adInfo.getJson().length() == 0)) {
                    Object fromJson = new Gson().fromJson(adInfo.getJson(), PromoKit.class);
                    Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(info.set\u2026          }\n            }");
                    PromoKit promoKit = (PromoKit) fromJson;
                    // An empty alias or a missing or empty title throws KitValidationException
                    // naming the field.
                    if (promoKit.getAlias().length() == 0) {
                        throw new KitValidationException("App alias");
                    } else if (promoKit.getTitle() == null || promoKit.getTitle().length() == 0) {
                        throw new KitValidationException("Title");
                    } else {
                        String[] languages = promoKit.getLanguages();
                        boolean noLanguages = languages == null || languages.length == 0;
                        if (!noLanguages) {
                            // The device language is lowercased with the English locale before
                            // lookup, so "EN" matches an entry "en"; a kit with no language list
                            // accepts every language.
                            String language = Locale.getDefault().getLanguage();
                            Intrinsics.checkNotNullExpressionValue(language, "getDefault().language");
                            Locale locale = Locale.ENGLISH;
                            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
                            String lowerCase = language.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                            if (!ArraysKt.contains(languages, lowerCase)) {
                                throw new KitValidationException("Creative doesn't support " + lowerCase + " language");
                            }
                        }
                        // The language list is dropped once checked, so the returned kit carries
                        // none.
                        promoKit.setLanguages(null);
                        return promoKit;
                    }
                } else {
                    return getDEFAULT_KIT();
                }
            } catch (Throwable thrown) {
                // Every throwable, including Gson parse errors and validation failures, is
                // rethrown with its original type.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows checked exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
