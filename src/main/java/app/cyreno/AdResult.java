/*
 * Immutable lookup result holding the chosen PromoCache (null when none was found), a numeric code
 * and a message that must not be null.
 */
package app.cyreno;

import kotlin.jvm.internal.Intrinsics;

public final class AdResult {
    private final PromoCache app;
    private final int code;
    private final String message;

    public AdResult(PromoCache app, int code, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
      this.app = app;
      this.code = code;
      this.message = message;
   }

   public final PromoCache getApp() {
      return this.app;
   }

   public final int getCode() {
      return this.code;
   }

   public final String getMessage() {
      return this.message;
   }
}
