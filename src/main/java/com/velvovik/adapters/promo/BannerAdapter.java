/*
 * A banner agent whose requestAd parses a kit from its AdInfo and passes it to BannerController. A
 * kit that fails to parse ends the load at once with code 6. A load ends in one of two ways.
 * loadFailed reports through CyreNoHelper. onBannerLoaded builds a one-row layout of icon, title
 * and promo image, stores it as the view and signals onAdLoaded. A click on that view asks the
 * controller for its current app and opens it. disposeAd unsubscribes the controller and drops the
 * view.
 */
package com.velvovik.adapters.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyreno.CyreNoHelper;
import app.cyreno.PromoCache;

import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationBannerAgent;

import kotlin.jvm.internal.Intrinsics;

import sdk.ads.common.AdType;

/**
 * The promo banner: parses its kit from the placement's AdInfo and lets BannerController pick and
 * load an app. The loaded view shows the icon, the title and the promo image; a click opens the
 * promo.
 */
public final class BannerAdapter extends MediationBannerAgent {
    private final AdInfo info;
    /**
     * Built with this agent and kept for the agent's whole life; disposeAd unsubscribes it.
     */
    private final BannerController controller = new BannerController(this);
    /**
     * Null until onBannerLoaded runs and null again after disposeAd; getView returns it as it is.
     */
    private View view;

    public BannerAdapter(String placementId, AdInfo info) {
        super(placementId);
        Intrinsics.checkNotNullParameter(info, "info");
        this.info = info;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void requestAd() {
        // parseKit has already reported any parse failure, so null here only means the request
        // stops.
        PromoKit kit = parseKit(this, this.info);
        if (kit != null) {
            this.controller.load(kit);
        }
    }

    /**
     * The agent's kit, or null when it is refused: the agent then fails its load with code 6.
     */
    static PromoKit parseKit(MediationAgent agent, AdInfo info) {
        // Any Throwable from parsing ends the load, not just exceptions. InterstitialAdapter
        // shares this method, so both agent kinds fail with the same code and the same "Invalid
        // kit: " message prefix.
        try {
            return PromoKit.Factory.parse(info);
        } catch (Throwable e) {
            agent.onAdFailedToLoad("Invalid kit: " + e.getMessage(), 6);
            return null;
        }
    }

    public void loadFailed(int code, String message) {
        // Passes this agent, the code and the message on to CyreNoHelper unchanged.
        CyreNoHelper.INSTANCE.reportLoadError(this, code, message, false);
    }

    public void onBannerLoaded(String title, Bitmap icon, Bitmap promo) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        // LinearLayout's default orientation puts the children in one row. The title is always
        // added, while the icon and promo are added only when present. The child order is
        // therefore icon, title, promo, with missing images skipped.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(createLayoutParams());
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageBitmap(icon);
            layout.addView(iconView);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        layout.addView(titleView);
        if (promo != null) {
            ImageView promoView = new ImageView(context);
            promoView.setImageBitmap(promo);
            layout.addView(promoView);
        }
        // The app is read when the click happens, not at load time. If the controller holds no app
        // then, the click does nothing.
        layout.setOnClickListener(v -> {
            PromoCache app = this.controller.getCacheApp();
            if (app != null) {
                openClick(app, v.getContext());
            }
        });
        // The view is stored before onAdLoaded, so a listener reacting to that callback can
        // already get it.
        this.view = layout;
        onAdLoaded();
    }

    public void openClick(PromoCache app, Context context) {
        // The promo is opened before onAdClicked is reported.
        CyreNoHelper.INSTANCE.openPromo(context, app, getPlacementId(), AdType.Banner);
        onAdClicked();
    }

    @Override
    public void disposeAd() {
        // Afterwards getView returns null until a later onBannerLoaded stores a new view.
        super.disposeAd();
        this.controller.unsubscribe();
        this.view = null;
    }
}
