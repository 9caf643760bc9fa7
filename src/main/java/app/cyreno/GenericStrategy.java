/*
 * Default handling for an AdCache whose content is one file in the app cache directory, named from
 * its creative's alias and suffix plus a type extension. download builds a source URL and posts a
 * CacheDownloader to TaskRunner, and onSaved drops that downloader once content is saved. While a
 * downloader is held and unfinished, download refuses to start another and checkContent skips
 * validation. checkContent and clear set the entry state to 1 or 0, and getFile sets -1 when no
 * path can be built.
 */
package app.cyreno;

import android.content.Context;
import android.util.Log;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public class GenericStrategy implements CacheStrategy {

    /**
     * Downloader of the current request; non-null and unfinished means a download is running. It
     * is cleared by onSaved and when starting it fails.
     */
    private CacheDownloader downloader;
    /**
     * Earliest wall-clock time in milliseconds at which download accepts a new request.
     */
    private long lastRequestTime;

    @Override
    public String checkContent(AdCache adCache) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        // State -1 is reported as Invalid without looking at the file.
        if (adCache.getState() == -1) {
            return "Invalid";
        }
        CacheDownloader cacheDownloader = this.downloader;
        Object obj = null;
        // only validate when no download is in progress
        if (!(cacheDownloader != null && !cacheDownloader.isFinished())) {
            File path = getFile(adCache);
            // obj serves only as a found marker. A complete file sets state 1, while a missing or
            // incomplete file moves only a ready entry back to 0. Every path except Invalid
            // returns null.
            if (path != null && AdCache.Companion.isComplete(path)) {
                obj = 1;
            }
            if (obj != null) {
                adCache.setState(1);
            } else if (adCache.isReady()) {
                CyreNoHelper cyreNoHelper = CyreNoHelper.INSTANCE;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("validContent: ");
                stringBuilder.append(adCache.getTypeName());
                stringBuilder.append(" set Ready but file not found ");
                stringBuilder.append(path);
                String stringBuilder2 = stringBuilder.toString();
                if (cyreNoHelper.isDebug()) {
                    Log.d("CASCyreNo", stringBuilder2);
                }
                adCache.setState(0);
            }
        }
        return null;
    }

    @Override
    public void onSaved(AdCache adCache, byte[] data) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        this.downloader = null;
    }

    @Override
    public void download(AdCache adCache, Logger logger) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        Intrinsics.checkNotNullParameter(logger, "logger");
        File output = adCache.getFile();
        boolean z = false;
        // Each early exit reports through finishLoad rather than throwing: -1 for no path, 2 for
        // no network, 5 for throttled.
        if (output == null) {
            adCache.finishLoad(-1, "Cache path is NULL", null);
            return;
        }
        if (!com.velvovik.sdk.base.TaskRunner.INSTANCE.isNetworkConnected()) {
            adCache.finishLoad(2, "No net", null);
            return;
        }
        CacheDownloader cacheDownloader = this.downloader;
        if (cacheDownloader != null && !cacheDownloader.isFinished()) {
            z = true;
        }
        if (z) {
            logger.logInfo("Cache still loading and wait are done.");
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Example: a request started at t=1000 ms stores 21000, so calls are refused with code 5
        // while the clock reads below 21000.
        if (this.lastRequestTime > currentTime) {
            adCache.finishLoad(5, "Request cannot be so often. Please wait.", null);
            return;
        }
        com.velvovik.adapters.promo.PromoKit creative = adCache.getApp();
        if (creative != null) {
            String str;
            String ext;
            // throttle repeated requests for 20 seconds
            this.lastRequestTime = 20000 + currentTime;
            String creativeUrl = creative.getCreativeUrl(adCache.getType());
            // z is always false on reaching this line, so from here on it means the creative gave
            // no URL for this type.
            if (creativeUrl == null || creativeUrl.length() == 0) {
                z = true;
            }
            // Without a usable URL, or with the literal default, an address is built from alias,
            // suffix and extension. Only types 2 (.jpg) and 4 (.mp4) have an extension; any other
            // type ends the load with -1.
            if (z || Intrinsics.areEqual(creativeUrl, "default")) {
                switch (adCache.getType()) {
                    case 2:
                        ext = ".jpg";
                        break;
                    case 4:
                        ext = ".mp4";
                        break;
                    default:
                        adCache.finishLoad(-1, "Not supported cache " + adCache.getTypeName(), null);
                        return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(creative.getAlias());
                stringBuilder.append(creative.getSuffix());
                stringBuilder.append(ext);
                str = "https://cdn.example/AdData/HomeVideoAd/" + stringBuilder.toString();
            } else {
                str = creativeUrl;
            }
            if (!kotlin.text.StringsKt.startsWith(str, "http", false)) {
                str = "https://" + str;
            }
            try {
                // If creating or posting the downloader throws, the field is reset so the next
                // call is not refused as still loading. The throttle time stays set.
                this.downloader = new CacheDownloader(str, output, adCache, logger);
                com.velvovik.sdk.base.TaskRunner.INSTANCE.postAsync(this.downloader);
            } catch (Throwable e) {
                Log.e("CASCyreNo", "Catched ", e);
                adCache.finishLoad(-1, e.getLocalizedMessage(), null);
                this.downloader = null;
                return;
            }
            return;
        }
        // Reached only when the entry has no creative; the throttle time is left unchanged.
        adCache.finishLoad(-1, "Cache App is NULL", null);
    }

    @Override
    public Object decode(AdCache adCache, Logger logger) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        Intrinsics.checkNotNullParameter(logger, "logger");
        return null;
    }

    @Override
    public void clear(AdCache adCache) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        try {
            // Deletes the file from adCache.getFile(). The state becomes 0 even when the file is
            // absent or deletion throws.
            File result = adCache.getFile();
            if (result != null) {
                if (result.exists()) {
                    CyreNoHelper cyreNoHelper = CyreNoHelper.INSTANCE;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("delete cache ");
                    stringBuilder.append(adCache.getTypeName());
                    stringBuilder.append(" content: ");
                    stringBuilder.append(result);
                    String stringBuilder2 = stringBuilder.toString();
                    if (cyreNoHelper.isDebug()) {
                        Log.d("CASCyreNo", stringBuilder2);
                    }
                    result.delete();
                }
            }
        } catch (Throwable _e) {
            CyreNoHelper _this = CyreNoHelper.INSTANCE;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("delete cached ");
            stringBuilder.append(adCache.getTypeName());
            String message = stringBuilder.toString();
            Log.e("CASCyreNo", "Catched " + message, _e);
        }
        adCache.setState(0);
    }

    @Override
    public File getFile(AdCache adCache) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        String fileType;
        // Extensions per type: 1 is .icon, 2 is .texture and 4 is .mp4. Other types return null
        // without changing state.
        switch (adCache.getType()) {
            case 1:
                fileType = ".icon";
                break;
            case 2:
                fileType = ".texture";
                break;
            case 4:
                fileType = ".mp4";
                break;
            default:
                return null;
        }
        com.velvovik.adapters.promo.PromoKit creative = adCache.getApp();
        if (creative != null) {
            try {
                com.velvovik.mediation.g mediation = CyreNoHelper.INSTANCE.getMediator();
                Context context = mediation != null ? mediation.getContextOrNull() : null;
                // Files go in a targetadcache folder under the context cache directory, created on
                // demand.
                File cache = new File(context != null ? context.getCacheDir() : null, "/targetadcache/");
                cache.mkdirs();
                // A suffix of +0 is dropped. Alias abc with type 4 gives abc.mp4 for suffix +0 and
                // abc+1.mp4 for suffix +1.
                String suffix = Intrinsics.areEqual(creative.getSuffix(), "+0") ? "" : creative.getSuffix();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(creative.getAlias());
                stringBuilder.append(suffix);
                stringBuilder.append(fileType);
                return new File(cache, stringBuilder.toString());
            } catch (SecurityException e) {
                Log.e("CASCyreNo", "Get path" + e.getLocalizedMessage());
            } catch (Throwable e2) {
                Log.e("CASCyreNo", "Catched ", e2);
            }
        }
        // Reached when the entry has no creative or building the path threw. State -1 makes
        // checkContent report Invalid.
        adCache.setState(-1);
        return null;
    }
}
