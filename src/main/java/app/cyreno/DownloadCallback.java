/*
 * Logger extended with onResult, which takes an AdCache and a message.
 */
package app.cyreno;

public interface DownloadCallback extends Logger {
   void onResult(AdCache cache, String message);
}
