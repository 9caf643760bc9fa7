// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): a load error.
package com.my.target.common.j;

public final class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
