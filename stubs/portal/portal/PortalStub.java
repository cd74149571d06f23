/*
 * Stand-in for the city portal's API (appApi), which can't be had here. It serves, on 127.0.0.1,
 * the lists that SyncService and ActivitySplash pull (categories, config, guide clients, news)
 * from the items put into it, filtered by the city asked for, and records every counter post.
 * Point the app at it with the "apiUrl" preference (SyncService.API_URL_KEY) set to url().
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PortalStub implements AutoCloseable {

    /** One counter post as it reached the portal: its action, query and form parameters. */
    public static class Post {
        public final String action;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Post(String action, Map<String, String> query, Map<String, String> form) {
            this.action = action;
            this.query = query;
            this.form = form;
        }
    }

    /** The list each GET action answers with: its JSON key and the field holding an item's city. */
    private static final String[][] LISTS = {
            {"listaCategoriasGuiaComercial", "categorias", "gCatCidade"},
            {"listaConfiguracoesApp", "config", "confCidade"},
            {"listaClientesGuiaComercial", "clientesGuiaComercial", "guiaCidade"},
            {"listaNoticias", "noticias", "notCidade"},
    };

    public final List<JSONObject> categories = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> config = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> clients = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> news = Collections.synchronizedList(new ArrayList<>());
    public final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    /** While true every request is answered with HTTP 500. */
    public volatile boolean failing;
    /** How many requests have been answered with HTTP 500 so far. */
    public final AtomicInteger failed = new AtomicInteger();

    private final HttpServer server;

    public PortalStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appApi/", this::handle);
        server.start();
    }

    /** The API address to store in the app's apiUrl setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/appApi/";
    }

    /** The posts made to one action so far. */
    public List<Post> posts(String action) {
        List<Post> found = new ArrayList<>();
        synchronized (posts) {
            for (Post post : posts) {
                if (post.action.equals(action)) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    private List<JSONObject> list(String key) {
        switch (key) {
            case "categorias":
                return categories;
            case "config":
                return config;
            case "clientesGuiaComercial":
                return clients;
            default:
                return news;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/appApi/".length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, String> form = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (failing) {
                status = 500;
                body = "{\"erro\":\"indisponivel\"}".getBytes(StandardCharsets.UTF_8);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(new Post(action, query, form));
                body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer(action, query.get("cidade"));
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        if (status == 500) {
            failed.incrementAndGet();
        }
    }

    private byte[] answer(String action, String city) throws JSONException {
        for (String[] list : LISTS) {
            if (list[0].equals(action)) {
                JSONArray items = new JSONArray();
                synchronized (list(list[1])) {
                    for (JSONObject item : list(list[1])) {
                        if (city == null || !item.has(list[2]) || city.equals(item.getString(list[2]))) {
                            items.put(item);
                        }
                    }
                }
                return new JSONObject().put(list[1], items).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
