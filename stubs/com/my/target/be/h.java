// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): a rewarded ad.
package com.my.target.be;

import android.app.Activity;
import android.content.Context;

import com.my.target.common.BaseAd;
import com.my.target.common.j.b;

public final class h extends BaseAd {
    public c e;

    public h(int slotId, Context context) {
        super(slotId, context);
    }

    /** Loads from a bid payload. */
    public void f(String bid) {
        start(bid);
    }

    public void i(Activity activity) {
        show(activity, () -> {
            e.r(this);
            e.x(new g("default"), this);
        }, () -> e.q(this), () -> e.h(this));
    }

    @Override
    protected void onLoaded() {
        e.t(this);
    }

    @Override
    protected void onNoAd(b error) {
        e.B(error, this);
    }

    public interface c {
        void t(h ad);

        void B(b error, h ad);

        void r(h ad);

        void h(h ad);

        void q(h ad);

        void x(g reward, h ad);
    }
}
