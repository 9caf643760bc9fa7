// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): a banner view. A load answers
// on the main thread: filled for a slot above 0, no ad otherwise. A click on it raises click.
package com.my.target.be;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.target.common.CustomParams;

public final class f extends FrameLayout {
    private final CustomParams customParams = new CustomParams();
    private int slotId;
    private a adSize = a.f;
    private b listener;
    private String bidPayload;
    private boolean destroyed;

    public f(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.C(this);
        });
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAdSize(a adSize) {
        this.adSize = adSize;
    }

    public a getAdSize() {
        return adSize;
    }

    public void setRefreshAd(boolean refresh) {
    }

    public void setListener(b listener) {
        this.listener = listener;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    /** The bid payload of the last load, or null for a plain load. */
    public String getBidPayload() {
        return bidPayload;
    }

    /** Loads a plain ad. */
    public void f() {
        start(null);
    }

    /** Loads from a bid payload. */
    public void g(String bid) {
        start(bid);
    }

    private void start(String bid) {
        bidPayload = bid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (slotId > 0) {
                TextView text = new TextView(getContext());
                text.setText("Ad for slot " + slotId + " " + adSize.width + "x" + adSize.height);
                removeAllViews();
                addView(text);
                listener.n(this);
            } else {
                listener.f(new com.my.target.common.j.b("No ad for slot " + slotId), this);
            }
        });
    }

    /** Destroys the view: a pending load answers nothing. */
    public void a() {
        destroyed = true;
        removeAllViews();
    }

    public static final class a {
        public static final a f = new a(320, 50);
        public static final a g = new a(300, 250);
        public static final a h = new a(728, 90);
        public final int width;
        public final int height;

        private a(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface b {
        void n(f banner);

        void f(com.my.target.common.j.b error, f view);

        void C(f banner);

        void k(f banner);
    }
}
