package br.com.weldaren.novaolimpia.services.stream;

/**
 * What the stream says is playing: its StreamTitle split into title and artist.
 */
public class TrackInfo {
    private final String title;
    private final String artist;

    public TrackInfo(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }
}
