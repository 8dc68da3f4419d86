// Stand-in for the station's SHOUTcast-style stream server, which can't be had here: see README.
package shoutcast;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens on 127.0.0.1 and keeps the station's state: the title playing now and the ones played
 * before it. "currentsong" answers the title as plain text (204 when nothing plays); "played"
 * answers the history, newest first, as a JSON array of {playedat, title, metadata: {tit2}}.
 */
public class StreamServer {
    private final HttpServer server;
    private final List<Map<String, Object>> played = new ArrayList<>();
    private String current;
    private long currentSince;
    private boolean failing;
    private int requests;

    public StreamServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/currentsong", exchange -> {
            synchronized (this) {
                answer(exchange, current, "text/plain");
            }
        });
        // This stub ignores the query string and always answers /played with JSON, while a
        // SHOUTcast server answers that path with an HTML page unless the request asks for
        // type=json.
        server.createContext("/played", exchange -> {
            synchronized (this) {
                answer(exchange, new Gson().toJson(played), "application/json");
            }
        });
        server.start();
    }

    /** The base address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Moves on to the next title, or to silence with null; the one playing goes to the history. */
    public synchronized void play(String title) {
        if (current != null) {
            Map<String, Object> song = new LinkedHashMap<>();
            song.put("playedat", currentSince);
            song.put("title", current);
            song.put("metadata", Collections.singletonMap("tit2", current));
            played.add(0, song);
        }
        current = title;
        currentSince = System.currentTimeMillis() / 1000;
    }

    /** Answers every request with a server error while set. */
    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    public synchronized int requests() {
        return requests;
    }

    /** Back to a silent station with no history. */
    public synchronized void reset() {
        played.clear();
        current = null;
        failing = false;
        requests = 0;
    }

    private void answer(HttpExchange exchange, String body, String type) throws IOException {
        requests++;
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        if (failing || body == null) {
            exchange.sendResponseHeaders(failing ? 500 : 204, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
