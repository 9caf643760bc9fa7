/*
 * Handles a format that has no content support. download ends each load at once with code -1, and
 * checkContent always answers Not supported. getFile and decode give null, and saving or clearing
 * does nothing beyond the null checks.
 */
package app.cyreno;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class PlayableStrategy implements CacheStrategy {

    @Override
    public String checkContent(AdCache adCache) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        return "Not supported";
    }

    @Override
    public void onSaved(AdCache adCache, byte[] data) {
        Intrinsics.checkNotNullParameter(adCache, "target");
    }

    @Override
    public void download(AdCache adCache, Logger logger) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        Intrinsics.checkNotNullParameter(logger, "logger");
        adCache.finishLoad(-1, "Format not supported", null);
    }

    @Override
    public void clear(AdCache adCache) {
        Intrinsics.checkNotNullParameter(adCache, "target");
    }

    @Override
    public Object decode(AdCache adCache, Logger logger) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        Intrinsics.checkNotNullParameter(logger, "logger");
        return null;
    }

    @Override
    public File getFile(AdCache adCache) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        return null;
    }
}
