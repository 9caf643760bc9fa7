// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): a banner view; a click raises the
// listener's click.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class d extends FrameLayout {
    private final String zoneId;
    private final c size;

    d(Context context, String zoneId, c size, b options, e listener) {
        super(context);
        this.zoneId = zoneId;
        this.size = size;
        TextView text = new TextView(context);
        String markup = options.get("adm");
        text.setText(markup != null ? markup : "Ad of zone " + zoneId);
        addView(text);
        setOnClickListener(v -> listener.g(this));
    }

    public String getZoneId() {
        return zoneId;
    }

    public c getAdSize() {
        return size;
    }

    /** Destroys the view. */
    public void h() {
        removeAllViews();
    }
}
