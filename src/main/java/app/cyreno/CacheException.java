package app.cyreno;

import kotlin.jvm.internal.Intrinsics;

public final class CacheException extends Exception {
    public CacheException(String message) {
        // The message follows CASCyreNo with no separator.
        super("CASCyreNo" + message);
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
