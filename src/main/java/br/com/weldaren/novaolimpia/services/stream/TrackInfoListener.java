package br.com.weldaren.novaolimpia.services.stream;

/**
 * Told of each new track the stream announces. Called on the player's loading thread.
 */
public interface TrackInfoListener {
    void onTrackInfoReceived(TrackInfo trackInfo);
}
