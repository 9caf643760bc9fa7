/*
 * Receives info and error messages from AppQueue and CacheDownloader.
 */
package app.cyreno;

public interface Logger {
   void logInfo(String message);

   void logError(String message);
}
