/*
 * Contract for per-format handling of an AdCache entry: download, locate, validate, decode and
 * clear its content.
 */
package app.cyreno;

import java.io.File;

public interface CacheStrategy {
    public Object decode(AdCache adCache, Logger logger);

    public String checkContent(AdCache adCache);

    public void onSaved(AdCache adCache, byte[] data);

    public File getFile(AdCache adCache);

    public void clear(AdCache adCache);

    public void download(AdCache adCache, Logger logger);
}
