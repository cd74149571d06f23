/*
 * Writes debug lines to the Android log under one shared tag, each line starting with its kind
 * ("status", "track" or "playback state") so the three can be filtered apart.
 */
package br.com.weldaren.novaolimpia.utilities;

import android.graphics.Bitmap;
import android.util.Log;

import br.com.weldaren.novaolimpia.services.stream.TrackInfo;

/**
 * The radio's debug log: statuses, tracks and player states, under the tag "DebugLog".
 */
public class DebugLog {
    public static final String TAG = "DebugLog";

    public static void logStatus(String status) {
        Log.d(TAG, "status " + status);
    }

    /**
     * A null artwork is logged as " (no artwork)"; otherwise its pixel size is appended, e.g. a
     * 300 by 200 bitmap gives " (artwork 300x200)".
     */
    public static void logTrack(TrackInfo trackInfo, Bitmap artwork) {
        Log.d(TAG, "track " + trackInfo.getArtist() + " - " + trackInfo.getTitle()
                + (artwork == null ? " (no artwork)" : " (artwork " + artwork.getWidth() + "x" + artwork.getHeight() + ")"));
    }

    public static void logPlaybackState(int state) {
        Log.d(TAG, "playback state " + state);
    }
}
