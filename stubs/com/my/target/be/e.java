// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): an interstitial ad.
package com.my.target.be;

import android.app.Activity;
import android.content.Context;

import com.my.target.common.BaseAd;
import com.my.target.common.j.b;

public final class e extends BaseAd {
    public c e;

    public e(int slotId, Context context) {
        super(slotId, context);
    }

    /** Loads from a bid payload. */
    public void f(String bid) {
        start(bid);
    }

    public void i(Activity activity) {
        show(activity, () -> e.e(this), () -> e.g(this), () -> e.i(this));
    }

    @Override
    protected void onLoaded() {
        e.v(this);
    }

    @Override
    protected void onNoAd(b error) {
        e.A(error, this);
    }

    public interface c {
        void v(e ad);

        void A(b error, e ad);

        void b(e ad);

        void e(e ad);

        void g(e ad);

        void i(e ad);
    }
}
