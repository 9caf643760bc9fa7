// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): a native ad. A load answers on
// the main thread with content for a slot above 0; a click on the registered view raises click.
package com.my.target.ee;

import android.content.Context;
import android.view.View;

import com.my.target.common.BaseAd;
import com.my.target.common.j.b;

public final class d extends BaseAd {
    private c listener;
    private com.my.target.ee.g.c content;
    private View registered;

    public d(int slotId, Context context) {
        super(slotId, context);
    }

    public void r(c listener) {
        this.listener = listener;
    }

    /** The cache policy. */
    public void p(int policy) {
    }

    /** The corner of the ad-choices mark. */
    public void q(int placement) {
    }

    /** Loads from a bid payload. */
    public void k(String bid) {
        start(bid);
    }

    public com.my.target.ee.g.c d() {
        return content;
    }

    public void registerView(View view) {
        registered = view;
        view.setOnClickListener(v -> listener.s(this));
    }

    public void unregisterView() {
        if (registered != null) registered.setOnClickListener(null);
        registered = null;
    }

    @Override
    protected void onLoaded() {
        content = new com.my.target.ee.g.c("Ad for slot " + slotId, "Native ad of slot " + slotId, "Open");
        listener.l(content, this);
    }

    @Override
    protected void onNoAd(b error) {
        listener.p(error, this);
    }

    public interface c {
        void c(d ad);

        void l(com.my.target.ee.g.c banner, d ad);

        void d(d ad);

        void s(d ad);

        void p(b error, d ad);

        void u(d ad);

        void w(d ad);
    }
}
