// Stand-in for the creative CDN and the bid server: one small HTTP server on this machine for runs.
// It serves a folder's files (ETag, Range and If-Range, 404 and 416) and answers OpenRTB bid
// requests posted to a path ending in /bid_request with one bid worked out from the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LocalServer implements AutoCloseable {
    private final HttpServer server;
    private final File root;
    /** The bodies of the bid requests received, in order. */
    public final List<String> bidRequests = new ArrayList<>();

    public LocalServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** "http://127.0.0.1:port" */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/bid_request")) {
                bid(exchange);
            } else {
                serve(exchange);
            }
        } catch (Exception e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length();
        String etag = "\"" + length + "-" + file.lastModified() + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
        // A Range applies only while If-Range, when sent, still names this version.
        if (range != null && range.startsWith("bytes=") && range.endsWith("-") && (ifRange == null || ifRange.equals(etag))) {
            // Only an open-ended range such as "bytes=100-" is honoured here; a closed range like
            // "bytes=0-99", a suffix like "bytes=-500" or a list of ranges gets the whole file
            // with 200. HTTP servers that follow the range standard answer such ranges with 206
            // and just the bytes asked for.
            start = Long.parseLong(range.substring(6, range.length() - 1));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        byte[] body = new byte[(int) (length - start)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        send(exchange, start > 0 ? 206 : 200, body);
    }

    /** Bids on the first impression: a banner pays by its area, a video by its longest duration. */
    private void bid(HttpExchange exchange) throws IOException, org.json.JSONException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (bidRequests) {
            bidRequests.add(body);
        }
        JSONObject request = new JSONObject(body);
        JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
        double price;
        String markup;
        JSONObject banner = imp.optJSONObject("banner");
        if (banner != null) {
            price = banner.optInt("w") * banner.optInt("h") / 16000.0;
            markup = "<div>Bid banner for " + imp.optString("tagid") + "</div>";
        } else {
            price = imp.getJSONObject("video").optInt("maxduration") / 20.0;
            markup = "<VAST version=\"3.0\"><Ad id=\"" + imp.optString("tagid") + "\"/></VAST>";
        }
        JSONObject bid = new JSONObject().put("id", "1").put("impid", imp.getString("id")).put("price", price).put("adm", markup);
        JSONObject answer = new JSONObject().put("id", request.getString("id"))
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
