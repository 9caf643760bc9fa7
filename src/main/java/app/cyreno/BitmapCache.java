/*
 * Keeps a decoded Bitmap for an image entry on top of GenericStrategy's file handling. onSaved
 * decodes freshly saved bytes into a soft reference. decode returns that bitmap, or rereads it
 * from the file given by getFile when the reference is empty, and stores it again. clear drops the
 * reference before the base class deletes the file.
 */
package app.cyreno;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapCache extends GenericStrategy {
    /**
     * Soft reference to the last decoded Bitmap. It is null until onSaved or decode succeeds, and
     * again after clear. The garbage collector may clear its referent, which decode treats the
     * same as null.
     */
    private SoftReference<Object> bitmapRef;

    @Override
    public void clear(AdCache adCache) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        this.bitmapRef = null;
        super.clear(adCache);
    }

    @Override
    public void onSaved(AdCache adCache, byte[] data) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        // Decodes only when the entry is ready and bytes were given. A failure or a null bitmap
        // leaves any earlier reference in place, and the base call below runs in every case.
        if (adCache.isReady() && data != null) {
            try {
                Bitmap _bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (_bitmap != null) {
                    this.bitmapRef = new SoftReference(_bitmap);
                }
            } catch (Throwable _e) {
                Log.e("CASCyreNo", "Catched Create " + adCache.getTypeName() + " bitmap", _e);
            }
        }
        super.onSaved(adCache, data);
    }

    @Override
    public Object decode(AdCache adCache, Logger logger) {
        Intrinsics.checkNotNullParameter(adCache, "target");
        Intrinsics.checkNotNullParameter(logger, "logger");
        Object result = this.bitmapRef;
        // result is null when no reference was stored; otherwise it is the referent, possibly
        // already cleared.
        if (bitmapRef != null) {
            result = bitmapRef.get();
        }
        // Every failure path here ends in returning null: no file, a file that does not exist, a
        // null decode, or an exception.
        if (result == null) {
            File file = getFile(adCache);
            if (file != null) {
                if (file.exists()) {
                    String absolutePath = file.getAbsolutePath();
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        FileInputStream stream = new FileInputStream(file);
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                            if (bitmap != null) {
                                logger.logInfo(adCache.getTypeName() + " Bitmap load in memory successes " + absolutePath);
                                this.bitmapRef = new SoftReference(bitmap);
                                // The stream is closed before each return. The inner catch closes
                                // it with the error attached and rethrows to the outer catch,
                                // which only logs.
                                kotlin.io.CloseableKt.closeFinally(stream, null);
                                return bitmap;
                            }
                            logger.logError(adCache.getTypeName() + " Bitmap load in memory failed " + absolutePath);
                            kotlin.io.CloseableKt.closeFinally(stream, null);
                            return result;
                        } catch (Throwable th) {
                            kotlin.io.CloseableKt.closeFinally(stream, th);
                            throw th;
                        }
                    } catch (Throwable _e) {
                        Log.e("CASCyreNo", "Catched Create " + adCache.getTypeName() + " bitmap " + absolutePath, _e);
                    }
                }
            } else {
                return result;
            }
        }
        return result;
    }
}
