/*
 * Stand-in for the radio's outside servers, which can't be had here: on 127.0.0.1 it serves an
 * MP3 stream (silent frames) with ICY metadata, whose StreamTitle is "Artist - Title", and an
 * artwork search that answers like a music search service (JSON results with "artworkUrl100")
 * and the image it names. Point the app at it with the "artwork_lookup_url" preference
 * (ArtworkLoader.LOOKUP_URL_SETTING) set to searchUrl() and play(streamUrl()).
 */
package radio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class RadioStub implements AutoCloseable {
    /** Audio bytes between two metadata blocks (the icy-metaint header). */
    public static final int METAINT = 4096;
    /** Side of the square artwork image. */
    public static final int ART_SIZE = 64;
    /** One MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz, mono: a header and silence. */
    private static final byte[] FRAME = new byte[417];

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0xC4;
    }

    /** StreamTitle of each metadata block in turn (the last one repeats); null sends an empty block. */
    public volatile String[] titles = {"Artist - Title"};
    /** While false the artwork search finds nothing. */
    public volatile boolean artworkFound = true;
    /** The terms the artwork search was asked for. */
    public final List<String> searches = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "RadioStub");
        t.setDaemon(true);
        return t;
    });

    public RadioStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stream", this::stream);
        server.createContext("/search", this::search);
        server.createContext("/art.png", this::art);
        server.setExecutor(executor);
        server.start();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The endless stream; with "?bytes=N" it ends after N audio bytes. */
    public String streamUrl() {
        return base() + "/stream";
    }

    public String searchUrl() {
        return base() + "/search";
    }

    /** The audio byte at a position of the stream, metadata left out. */
    public static byte audio(long position) {
        return FRAME[(int) (position % FRAME.length)];
    }

    private void stream(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long total = query != null && query.startsWith("bytes=") ? Long.parseLong(query.substring(6)) : Long.MAX_VALUE;
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        if (icy) {
            exchange.getResponseHeaders().add("icy-metaint", String.valueOf(METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[METAINT];
            int block = 0;
            for (long sent = 0; sent < total; block++) {
                int n = (int) Math.min(METAINT, total - sent);
                for (int i = 0; i < n; i++) {
                    chunk[i] = audio(sent + i);
                }
                out.write(chunk, 0, n);
                sent += n;
                if (icy && n == METAINT) {
                    String[] t = titles;
                    out.write(metadata(t[Math.min(block, t.length - 1)]));
                }
            }
        } catch (IOException e) {
            // the player went away
        }
    }

    private static byte[] metadata(String title) {
        if (title == null) {
            return new byte[] {0};
        }
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] meta = new byte[1 + blocks * 16];
        meta[0] = (byte) blocks;
        System.arraycopy(text, 0, meta, 1, text.length);
        return meta;
    }

    private void search(HttpExchange exchange) throws IOException {
        String term = "";
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith("term=")) {
                term = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        searches.add(term);
        String body = artworkFound
                ? "{\"resultCount\":1,\"results\":[{\"artworkUrl100\":\"" + base() + "/art.png\"}]}"
                : "{\"resultCount\":0,\"results\":[]}";
        send(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void art(HttpExchange exchange) throws IOException {
        send(exchange, "image/png", png());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid orange ART_SIZE x ART_SIZE PNG. */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < ART_SIZE; y++) {
                z.write(0);
                for (int x = 0; x < ART_SIZE; x++) {
                    z.write(new byte[] {(byte) 0xF0, (byte) 0x80, 0x20});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, ART_SIZE, 0, 0, 0, ART_SIZE, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(int32(data.length));
        png.write(t);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
