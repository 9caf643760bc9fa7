/*
 * Downloads one URL into a cache file and reports the outcome to an AdCache through
 * TaskRunner.post. run() creates the parent directory, then download() loops. A file already
 * marked complete in the side file <cacheFile>.casMeta is reused. Otherwise the URL is requested,
 * with a Range header when the saved headers allow a resume, and the file is appended to or
 * rewritten. The side file stores four response headers and gets Complete=1 only after the whole
 * body is flushed. Results are 1 on success, 2 when the network is down and -1 otherwise; finished
 * turns true once the result is delivered.
 */
package app.cyreno;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import okio.Source;
import okio.Sink;

public final class CacheDownloader implements Runnable {
    /**
     * Written only in deliverResult, so it turns true after the posted task runs, not when
     * download() returns.
     */
    private boolean finished;
    private final String url;
    /**
     * Data file: its length is the resume offset, and its path plus .casMeta names the header side
     * file.
     */
    private final File cacheFile;
    private final AdCache target;
    private final Logger logger;

    public CacheDownloader(String url, File cacheFile, AdCache target, Logger logger) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(cacheFile, "cacheFile");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(logger, "logger");
        this.url = url;
        this.cacheFile = cacheFile;
        this.target = target;
        this.logger = logger;
    }

    /**
     * When the response says Content-Encoding gzip and has a body, returns a body that inflates on
     * the fly; its length is -1 because the decoded size is unknown. Otherwise returns the raw
     * body, which must be non-null.
     */
    private final ResponseBody unwrapBody(Response response) {
        if (kotlin.text.StringsKt.equals("gzip", response.header("Content-Encoding"), true) && okhttp3.internal.http.HttpHeaders.promisesBody(response)) {
            ResponseBody body = response.body();
            if (body != null) {
                okio.GzipSource source = new okio.GzipSource(body.source());
                String contentType = response.header("Content-Type");
                return new okhttp3.internal.http.RealResponseBody(contentType, -1L, okio.Okio.buffer(source));
            }
        }
        ResponseBody body = response.body();
        Intrinsics.checkNotNull(body);
        return body;
    }

    /**
     * Accepts a 206 only if Content-Range uses bytes and starts exactly at the requested offset:
     * with 1000 bytes on disk, "bytes 1000-4999/5000" passes and "bytes 0-4999/5000" does not. A
     * missing header leaves the start at -1, so it fails.
     */
    private final boolean isValidRange(Response response, long resumeOffset) {
        ContentRange range = new ContentRange(response.headers().get("Content-Range"));
        return response.code() == 206 && kotlin.text.StringsKt.equals("bytes", range.getRangeUnit(), true) && range.getRangeStart() >= 0 && resumeOffset == range.getRangeStart();
    }

    /**
     * True for a 206 that fails isValidRange and for 416; in both cases the partial file cannot be
     * appended to.
     */
    private final boolean isRangeRejected(long resumeOffset, int code, Response response) {
        return (code == 206 && !this.isValidRange(response, resumeOffset)) || (code == 416);
    }

    /**
     * Saves the four headers (values may be null) to .casMeta and returns the map, so download()
     * can add Complete at the end. Because it is written before the body, an interrupted download
     * leaves a meta file without Complete, which later drives applyRangeHeaders.
     */
    private final HashMap<String, String> saveHeaders(okhttp3.Headers headers) {
        HashMap meta = new HashMap();
        meta.put("ETag", headers.get("ETag"));
        meta.put("Last-Modified", headers.get("Last-Modified"));
        meta.put("Content-Encoding", headers.get("Content-Encoding"));
        meta.put("Accept-Ranges", headers.get("Accept-Ranges"));
        AdCache.Companion.writeMeta(new File(this.cacheFile.getPath() + ".casMeta"), meta);
        return meta;
    }

    private void download() {
        File meta = new File(this.cacheFile.getPath() + ".casMeta");
        // Shared by the range-rejection and timeout retry paths, so together they allow at most
        // five retries, six connection attempts in all.
        int tries = 0;

        while (true) {
            okhttp3.Call call = null;
            Response response = null;
            Source source = null;
            Sink sink = null;
            try {
                // Checked on every pass, so a retry after losing the connection reports code 2
                // instead of trying again.
                if (!com.velvovik.sdk.base.TaskRunner.INSTANCE.isNetworkConnected()) {
                    this.reportResult(2, "Bad internet connection");
                    return;
                }
                OkHttpClient client = CyreNoHelper.INSTANCE.getHttpClient();
                long length;
                if (this.cacheFile.exists()) {
                    length = this.cacheFile.length();
                } else {
                    length = 0L;
                }
                HashMap<String, String> cachedMeta = AdCache.Companion.readMeta(meta);
                // A non-empty file is reused only when the meta has Complete equal to "1"; a
                // partial file falls through to a resumed request.
                if (length > 0L && Intrinsics.areEqual(cachedMeta.get("Complete"), "1")) {
                    this.logger.logInfo("Download > Using cache dispatch existing file");
                    this.reportResult(1, "");
                    return;
                }

                this.logger.logInfo("Download > Connect begin");
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(this.url);
                Intrinsics.checkNotNullExpressionValue(requestBuilder, "requestBuilder");
                this.applyRangeHeaders(length, requestBuilder, cachedMeta);
                call = client.newCall(requestBuilder.build());
                response = call.execute();

                int code = response.code();
                this.logger.logInfo("Download > Connect done with code: " + code
                        + ", Start download from bytes: " + length);
                if (code == 404) {
                    this.reportResult(-1, "404 Not Found content");
                    return;
                }
                if (this.isRangeRejected(length, code, response)) {
                    // The partial file can not be resumed: drop it and start over
                    if (tries++ < 5) {
                        this.logger.logError("Download > Wrong response retry download #" + tries);
                        this.cacheFile.delete();
                        meta.delete();
                        continue;
                    }
                    // CacheException is not an IOException, so the catch reports it as -1 even
                    // when the network is down.
                    throw new CacheException("Wrong response Code: " + code);
                }
                if (!response.isSuccessful()) {
                    throw new CacheException("Response not Successful Code: " + code);
                }
                // A successful non-206 response, such as a 200 after If-Range no longer matches,
                // carries the whole body, so the partial data is dropped and writing starts at
                // offset 0.
                if (code != 206) {
                    this.cacheFile.delete();
                    length = 0L;
                }

                // Removes the old meta, including any Complete flag, before saveHeaders writes the
                // headers of this response.
                meta.delete();
                okhttp3.Headers headers = response.headers();
                String encoding = headers.get("Content-Encoding");
                // Only gzip, identity or no encoding can be stored. Any other encoding deletes
                // both files and throws an IOException, which is reported as 2 if the network is
                // also down.
                if (encoding != null && !kotlin.text.StringsKt.equals("gzip", encoding, true)
                        && !kotlin.text.StringsKt.equals("identity", encoding, true)) {
                    this.cacheFile.delete();
                    meta.delete();
                    throw new IOException("Unknown Content Encoding: " + encoding);
                }
                Intrinsics.checkNotNullExpressionValue(headers, "headers");
                HashMap<String, String> headerMeta = this.saveHeaders(headers);
                if (!okhttp3.internal.http.HttpHeaders.promisesBody(response)) {
                    throw new IOException("Response body is null");
                }
                source = this.unwrapBody(response).source();

                this.logger.logInfo("Download > final offset = " + length);
                Sink fileSink;
                // Offset 0 truncates the file; after a valid 206 the new bytes are appended to the
                // existing ones.
                if (length == 0L) {
                    fileSink = okio.Okio.sink(this.cacheFile);
                } else {
                    fileSink = okio.Okio.appendingSink(this.cacheFile);
                }
                okio.BufferedSink bufferedSink = okio.Okio.buffer(fileSink);
                sink = bufferedSink;

                okio.Buffer buffer = bufferedSink.buffer();
                while (true) {
                    // Reads up to 2048 bytes straight into the sink's own buffer, and emit()
                    // pushes each chunk to the file without an intermediate array.
                    long read = source.read(buffer, 2048L);
                    if (read == -1L) {
                        break;
                    }
                    // Deleting the cache file from elsewhere aborts the download with a
                    // CacheException, which is reported as -1.
                    if (!this.cacheFile.exists()) {
                        throw new CacheException("Cache file removed");
                    }
                    bufferedSink.emit();
                    length += read;
                    buffer = bufferedSink.buffer();
                }
                bufferedSink.flush();
                this.logger.logInfo("Download > Complete " + length + " byte " + this.url);
                // Complete is set only here, after flush, so a later run reuses the file only when
                // the whole body arrived.
                headerMeta.put("Complete", "1");
                AdCache.Companion.writeMeta(meta, headerMeta);
                this.reportResult(1, "");
                return;
            } catch (Throwable error) {
                // Timeouts retry without deleting anything, so the next attempt resumes from the
                // bytes already written.
                if (error instanceof SocketTimeoutException && tries++ < 5) {
                    this.logger.logError("Download > SocketTimeoutException retry download #" + tries);
                    continue;
                }
                if (error instanceof IOException && !com.velvovik.sdk.base.TaskRunner.INSTANCE.isNetworkConnected()) {
                    this.reportResult(2, "Bad internet connection");
                    return;
                }
                this.logger.logError("Download > " + error.getClass().getName() + " " + error.getLocalizedMessage());
                this.reportResult(-1, error.getLocalizedMessage());
                return;
            } finally {
                // Runs on every exit, including continue, so each attempt releases its body, call
                // and file handles before the next one starts.
                if (response != null) {
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            body.close();
                        }
                    } catch (Throwable ignored) {
                    }
                }
                if (call != null) {
                    try {
                        call.cancel();
                    } catch (Throwable ignored) {
                    }
                }
                if (sink != null) {
                    try {
                        sink.close();
                    } catch (Throwable ignored) {
                    }
                }
                if (source != null) {
                    try {
                        source.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /**
     * Sends the result through TaskRunner.post rather than calling the target directly, so
     * finishLoad and the finished flag run wherever post executes its tasks.
     */
    private final void reportResult(int code, String message) {
        com.velvovik.sdk.base.TaskRunner.INSTANCE.post(() -> deliverResult(this, code, message));
    }

    /**
     * Always asks for an uncompressed body. Range and If-Range are added only when the file
     * exists, the saved Accept-Ranges is absent or bytes, and the saved encoding is absent or
     * identity.
     */
    private final void applyRangeHeaders(long resumeOffset, Request.Builder requestBuilder, HashMap<String, String> meta) {
        requestBuilder.addHeader("Accept-Encoding", "identity");
        if (!this.cacheFile.exists()) {
            return;
        }
        String acceptRanges = meta.get("Accept-Ranges");
        if (acceptRanges != null && !kotlin.text.StringsKt.equals("bytes", acceptRanges, true)) {
            return;
        }
        String encoding = meta.get("Content-Encoding");
        if (encoding != null && !kotlin.text.StringsKt.equals("identity", encoding, true)) {
            return;
        }
        // Example: 1000 bytes on disk gives "Range: bytes=1000-".
        if (resumeOffset > 0L) {
            requestBuilder.addHeader("Range", "bytes=" + resumeOffset + "-");
        }
        // Resume only while the server still has the same content version
        String validator = meta.get("ETag");
        // ETag is preferred, and Last-Modified is used only when ETag is missing or empty; with
        // neither, no If-Range is sent.
        if (validator == null || validator.length() == 0) {
            validator = meta.get("Last-Modified");
            if (validator == null || validator.length() == 0) {
                return;
            }
        }
        requestBuilder.addHeader("If-Range", validator);
    }

    /**
     * Sets finished before notifying the target, so the target already sees isFinished() as true.
     */
    private static final void deliverResult(CacheDownloader downloader, int code, String message) {
        downloader.finished = true;
        downloader.target.finishLoad(code, message, null);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * A false return from mkdirs is ignored; only a thrown error stops the run here with code -1.
     */
    @Override
    public void run() {
        this.logger.logInfo("Download > Init " + this.url + "\nto: " + this.cacheFile);

        try {
            File parentFile = this.cacheFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
        } catch (Throwable error) {
            this.logger.logError("Create cache: " + this.url + " failed: " + error);
            this.reportResult(-1, "Create cache" + error.getLocalizedMessage());
            return;
        }

        this.download();
    }

    private static final class ContentRange {
        private final String rangeUnit;
        private final long rangeStart;

        public ContentRange(String header) {
            long start = -1L;
            String unit = null;
            if (header != null && header.length() != 0) {
                // Trimmed and split on whitespace; fewer than two parts leaves both the unit and
                // the start unset.
                List<String> contentRange = Arrays.asList(kotlin.text.StringsKt.trim((CharSequence) header).toString().split("\\s+"));
                if (contentRange.size() >= 2) {
                    if (!contentRange.isEmpty()) {
                        unit = contentRange.get(0);
                    }
                    if (contentRange.size() > 1 && contentRange.get(1).length() > 0) {
                        List dividePart = kotlin.text.StringsKt.split((CharSequence) contentRange.get(1), new String[]{"/"}, false, 0);
                        if (dividePart.size() == 2) {
                            if (((CharSequence) dividePart.get(0)).length() > 0) {
                                List range = kotlin.text.StringsKt.split((CharSequence) dividePart.get(0), new String[]{"-"}, false, 0);
                                if (range.size() == 2 && ((CharSequence) range.get(0)).length() > 0
                                        && ((CharSequence) range.get(1)).length() > 0) {
                                    try {
                                        start = Long.parseLong((String) range.get(0));
                                    } catch (Throwable ignored) {
                                    }
                                    // The range end is parsed but not kept
                                    try {
                                        Long.parseLong((String) range.get(1));
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                            // The total size is parsed but not kept
                            if (((CharSequence) dividePart.get(1)).length() > 0) {
                                try {
                                    Long.parseLong((String) dividePart.get(1));
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                }
            }

            this.rangeStart = start;
            this.rangeUnit = unit;
        }

        public final String getRangeUnit() {
            return this.rangeUnit;
        }

        public final long getRangeStart() {
            return this.rangeStart;
        }
    }
}
