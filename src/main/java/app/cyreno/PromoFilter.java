/*
 * Stateless bit-flag predicates, reached through the single INSTANCE. Two of them test a flags
 * integer against CyreNoHelper's initialization state and the current screen orientation; the
 * other three test single bits of a kit's getOrientation() value.
 */
package app.cyreno;

import android.content.Context;

import com.velvovik.adapters.promo.PromoKit;

import kotlin.jvm.internal.Intrinsics;

public final class PromoFilter {
    public static final PromoFilter INSTANCE = new PromoFilter();

    private PromoFilter() {
    }

    /**
     * Zero always passes. Otherwise it passes when flags 4 and 8 are both set or both clear, or
     * when the presence of flag 8 equals isInitialized(). For example, flag 4 alone passes only
     * while the helper is not initialized.
     */
    public final boolean isValidFlags(int flags) {
        boolean valid;
        if (flags == 0) {
            valid = true;
        } else {
            CyreNoHelper helper = CyreNoHelper.INSTANCE;
            boolean hasFlag4 = helper.hasFlag(flags, 4);
            boolean hasFlag8 = helper.hasFlag(flags, 8);
            valid = hasFlag4 == hasFlag8 || hasFlag8 == helper.isInitialized();
        }

        return valid;
    }

    public final boolean isNotLocked(PromoKit kit) {
        Intrinsics.checkNotNullParameter(kit, "<this>");
        return !CyreNoHelper.INSTANCE.hasFlag(kit.getOrientation(), 64);
    }

    /**
     * Restricts only when flag 16 and exactly one of flags 1 and 2 are set. It then compares
     * against Configuration.orientation, where Android uses 1 for portrait and 2 for landscape.
     * Orientation 0 or a missing context counts as a match. Example: flags 16|2 on a portrait
     * screen gives false.
     */
    public final boolean matchesOrientation(int flags) {
        boolean matches;
        label44: {
            CyreNoHelper helper = CyreNoHelper.INSTANCE;
            if (helper.hasFlag(flags, 16)) {
                boolean portrait = helper.hasFlag(flags, 1);
                boolean landscape = helper.hasFlag(flags, 2);
                if (landscape != portrait) {
                    com.velvovik.mediation.g mediator = helper.getMediator();
                    Context context = null;
                    if (mediator != null) {
                        context = mediator.getContextOrNull();
                    }

                    if (context != null) {
                        int orientation = context.getResources().getConfiguration().orientation;
                        if (orientation != 0 && (!landscape || orientation != 2) && (!portrait || orientation != 1)) {
                            matches = false;
                            break label44;
                        }
                        matches = true;
                        break label44;
                    }
                }
            }

            matches = true;
        }

        return matches;
    }

    public final boolean isPinned(PromoKit kit) {
        Intrinsics.checkNotNullParameter(kit, "<this>");
        return CyreNoHelper.INSTANCE.hasFlag(kit.getOrientation(), 128);
    }

    public final boolean isFeatured(PromoKit kit) {
        Intrinsics.checkNotNullParameter(kit, "<this>");
        return CyreNoHelper.INSTANCE.hasFlag(kit.getOrientation(), 32);
    }
}
