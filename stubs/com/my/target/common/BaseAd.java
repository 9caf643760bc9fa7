// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): the loading and showing that
// its full-screen and native ads share. A load answers on the main thread: filled for a slot above
// 0, no ad otherwise. A show puts a view over the activity, raises display, and dismisses on the
// next main-thread turn; a click on the view raises click.
package com.my.target.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.target.common.j.b;

public abstract class BaseAd {
    protected final int slotId;
    protected final Context context;
    private final CustomParams customParams = new CustomParams();
    private String bidPayload;
    private boolean destroyed;

    protected BaseAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    /** The bid payload of the last load, or null for a plain load. */
    public String getBidPayload() {
        return bidPayload;
    }

    public void load() {
        start(null);
    }

    protected void start(String bid) {
        bidPayload = bid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (slotId > 0) onLoaded();
            else onNoAd(new b("No ad for slot " + slotId));
        });
    }

    protected void show(Activity activity, Runnable display, Runnable click, Runnable dismiss) {
        TextView view = new TextView(activity);
        view.setText("Ad for slot " + slotId);
        view.setOnClickListener(v -> click.run());
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        display.run();
        new Handler(Looper.getMainLooper()).post(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            dismiss.run();
        });
    }

    /** Destroys the ad: a pending load answers nothing. */
    public void a() {
        destroyed = true;
    }

    protected abstract void onLoaded();

    protected abstract void onNoAd(b error);
}
