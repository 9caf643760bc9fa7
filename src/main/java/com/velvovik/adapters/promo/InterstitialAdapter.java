/*
 * A full-screen promo agent, either interstitial or rewarded, chosen by a constructor flag and
 * fixed as its AdType. requestAd reuses BannerAdapter.parseKit, so a bad kit fails with code 6,
 * and passes a good kit to InterstitialController.prepareKit. showAd asks the controller to show
 * with the current volume setting and turns a CacheException into onAdFailedToShow.
 */
package com.velvovik.adapters.promo;

import android.app.Activity;
import android.content.Context;

import app.cyreno.CacheException;
import app.cyreno.CyreNoHelper;
import app.cyreno.PromoCache;

import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.MediationAgent;

import kotlin.jvm.internal.Intrinsics;

import sdk.ads.common.AdType;

/**
 * The promo interstitial or rewarded ad: parses its kit from the placement's AdInfo and lets
 * InterstitialController load the creative and show it full screen.
 */
public final class InterstitialAdapter extends MediationAgent {
    private final AdInfo info;
    private final AdType adType;
    private final InterstitialController controller;
    /**
     * Sound is on unless setWithVolume(false) is called; the flag is read only when showAd runs.
     */
    private boolean withVolume = true;

    public InterstitialAdapter(String placementId, AdInfo info, boolean rewarded) {
        super(placementId);
        Intrinsics.checkNotNullParameter(info, "info");
        this.info = info;
        // The same AdType reaches the controller and openPromo, so both treat the ad as the same
        // kind.
        this.adType = rewarded ? AdType.Rewarded : AdType.Interstitial;
        this.controller = new InterstitialController(this, placementId, this.adType);
    }

    public void setWithVolume(boolean withVolume) {
        this.withVolume = withVolume;
    }

    @Override
    public void requestAd() {
        PromoKit kit = BannerAdapter.parseKit(this, this.info);
        if (kit != null) {
            this.controller.prepareKit(kit);
        }
    }

    @Override
    public void showAd(Activity activity) {
        try {
            // Showing needs a loaded creative from the controller; requestAd must have completed
            // first.
            this.controller.show(this.withVolume, activity);
        } catch (CacheException e) {
            // Only CacheException is turned into a show failure; any other exception from show
            // reaches the caller.
            onAdFailedToShow(e);
        }
    }

    public void loadFailed(int code, String message) {
        CyreNoHelper.INSTANCE.reportLoadError(this, code, message, false);
    }

    public void openClick(PromoCache app, Context context) {
        // The promo is opened before onAdClicked is reported, tagged with this agent's placement
        // and ad type.
        CyreNoHelper.INSTANCE.openPromo(context, app, getPlacementId(), this.adType);
        onAdClicked();
    }
}
