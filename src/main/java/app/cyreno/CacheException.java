package app.cyreno;

import kotlin.s0.d.t_2;

public final class CacheException extends Exception {
    public CacheException(String message) {
        // The message follows CASCyreNo with no separator.
        super("CASCyreNo" + message);
        t_2.g(message, "message");
    }
}
