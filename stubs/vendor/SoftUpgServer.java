// Stand-in for the vendor's SoftUpg.php server (it cannot be had): a small HTTP server on 127.0.0.1 that answers the app's update, change-log, licence, QR, news and feedback queries from the data it is given.
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SoftUpgServer {

    private final String version;
    private final List<String> changeLog;
    private final Set<String> harmful;
    private final int newsId;
    private final String newsTitle;
    private final String newsTitleEn;
    private final String newsUrl;
    /** Feedback received, one "ms1|ms2|and|id" line per message. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public SoftUpgServer(String version, List<String> changeLog, Collection<String> harmful,
                         int newsId, String newsTitle, String newsTitleEn, String newsUrl) {
        this.version = version;
        this.changeLog = changeLog;
        this.harmful = new HashSet<>(harmful);
        this.newsId = newsId;
        this.newsTitle = newsTitle;
        this.newsTitleEn = newsTitleEn;
        this.newsUrl = newsUrl;
    }

    /** Starts listening on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/SoftUpg.php", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = answer(query(exchange.getRequestURI().getRawQuery()));
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> q) {
        if ("dev2".equals(q.get("life"))) {
            // The callers drop the last character of this answer.
            return version + "\n";
        }
        if ("dev2ex".equals(q.get("life"))) {
            return String.join("<br>", changeLog);
        }
        if (q.containsKey("mk")) {
            // Licence codes: this stand-in knows no valid code and refuses every one.
            return "code";
        }
        if (q.containsKey("qr")) {
            return harmful.contains(q.get("qr")) ? "1" : "0";
        }
        if ("num".equals(q.get("gets"))) {
            return String.valueOf(newsId);
        }
        if ("notif".equals(q.get("gets"))) {
            return newsTitle + "<br>" + newsUrl;
        }
        if ("notifEN".equals(q.get("gets"))) {
            return newsTitleEn + "<br>" + newsUrl;
        }
        if (q.containsKey("ms1")) {
            feedback.add(q.get("ms1") + "|" + q.get("ms2") + "|" + q.get("and") + "|" + q.get("id"));
            return "ok";
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }
}
