package app.cyreno;

import java.io.File;

import kotlin.s0.d.t_2;

/**
 * For a format that is never cached: checkContent reports it unsupported, every download finishes
 * with -1, and there is no file or decoded object.
 */
public final class PlayableStrategy implements CacheStrategy {

    @Override
    public String checkContent(AdCache adCache) {
        t_2.g(adCache, "target");
        return "Not supported";
    }

    @Override
    public void onSaved(AdCache adCache, byte[] data) {
        t_2.g(adCache, "target");
    }

    @Override
    public void download(AdCache adCache, Logger logger) {
        t_2.g(adCache, "target");
        t_2.g(logger, "logger");
        adCache.finishLoad(-1, "Format not supported", null);
    }

    @Override
    public void clear(AdCache adCache) {
        t_2.g(adCache, "target");
    }

    @Override
    public Object decode(AdCache adCache, Logger logger) {
        t_2.g(adCache, "target");
        t_2.g(logger, "logger");
        return null;
    }

    @Override
    public File getFile(AdCache adCache) {
        t_2.g(adCache, "target");
        return null;
    }
}
