/*
 * Each load reads the lookup address from preferences on the caller's thread, runs both HTTP
 * requests on a new background thread and posts the outcome through a main-looper Handler. find
 * turns every failure, whether an HTTP error status, bad JSON, a malformed address or an
 * undecodable image, into null, and sends thrown errors to ErrorReporter. One static OkHttpClient
 * serves every lookup.
 */
package br.com.weldaren.novaolimpia.services.artwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import br.com.weldaren.novaolimpia.utilities.ErrorReporter;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up a track's cover art on the artwork search service (the "artwork_lookup_url"
 * preference, the service's own address when unset): the search answers with JSON results whose first
 * "artworkUrl100" is fetched as the image. The callback runs on the main thread, with null when
 * nothing was found.
 */
public class ArtworkLoader {
    public interface ArtworkCallback {
        void onArtworkLoaded(Bitmap bitmap);
    }

    public static final String LOOKUP_URL_SETTING = "artwork_lookup_url";

    private static final OkHttpClient client = new OkHttpClient();

    public static void load(String query, ArtworkCallback callback, Context context) {
        String lookupUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LOOKUP_URL_SETTING, "https://artwork.example/search");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so overlapping lookups run in parallel and their
        // callbacks can arrive in any order.
        new Thread(() -> {
            Bitmap artwork = find(lookupUrl, query);
            mainHandler.post(() -> callback.onArtworkLoaded(artwork));
        }, "ArtworkLoader").start();
    }

    private static Bitmap find(String lookupUrl, String query) {
        try {
            HttpUrl search = HttpUrl.get(lookupUrl).newBuilder()
                    .addQueryParameter("term", query)
                    .addQueryParameter("entity", "song")
                    .addQueryParameter("limit", "1")
                    .build();
            JSONArray results;
            // Try-with-resources closes each response on every exit path, including the early null
            // return.
            try (Response response = client.newCall(new Request.Builder().url(search).build()).execute()) {
                if (!response.isSuccessful()) {
                    return null;
                }
                results = new JSONObject(response.body().string()).optJSONArray("results");
            }
            // A missing or empty results array gives null, and so does a first result without
            // artworkUrl100, since optString is given null as its fallback.
            String artworkUrl = results == null || results.length() == 0
                    ? null : results.getJSONObject(0).optString("artworkUrl100", null);
            if (artworkUrl == null) {
                return null;
            }
            try (Response image = client.newCall(new Request.Builder().url(artworkUrl).build()).execute()) {
                // decodeStream returns null for bytes that are not an image, so the callback gets
                // null in that case too.
                return image.isSuccessful() ? BitmapFactory.decodeStream(image.body().byteStream()) : null;
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
