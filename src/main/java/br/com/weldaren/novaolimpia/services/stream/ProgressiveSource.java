/*
 * createDataSource gives the player a fresh IcySource each time, wired to the bandwidth meter's
 * transfer listener. open makes one OkHttp request and reads icy-metaint. read then passes audio
 * bytes through while counting down to each metadata block, which readMetadata consumes and scans
 * for a title. Titles from every source one factory makes go through onStreamTitle, which shares
 * lastTitle among them. open must succeed before read is called, and close releases the response.
 */
package br.com.weldaren.novaolimpia.services.stream;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Data sources for a radio stream over OkHttp. Each asks the server for ICY metadata
 * (Icy-MetaData: 1), takes out the metadata block that follows every icy-metaint bytes of audio,
 * and hands each new StreamTitle ('Artist - Title') on to the listener as a TrackInfo.
 */
public class ProgressiveSource implements DataSource.Factory {
    /**
     * Non-greedy and DOTALL, so it takes the text between StreamTitle=' and the first following
     * "';", even across line breaks.
     */
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';", Pattern.DOTALL);

    private final OkHttpClient client;
    private final String userAgent;
    private final BandwidthMeter bandwidthMeter;
    private final TrackInfoListener listener;

    /**
     * Shared by every IcySource of this factory and guarded by onStreamTitle's lock. It stays set
     * across reconnects, so a resumed stream's unchanged title is not sent again.
     */
    private String lastTitle;

    public ProgressiveSource(OkHttpClient client, String userAgent, BandwidthMeter bandwidthMeter,
                             TrackInfoListener listener) {
        this.client = client;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        IcySource source = new IcySource();
        TransferListener transferListener = bandwidthMeter.getTransferListener();
        if (transferListener != null) {
            source.addTransferListener(transferListener);
        }
        return source;
    }

    /** Hands title on when it differs from the last one; "Artist - Title", else all of it is the title. */
    private synchronized void onStreamTitle(String streamTitle) {
        if (streamTitle.isEmpty() || streamTitle.equals(lastTitle)) {
            return;
        }
        lastTitle = streamTitle;
        // For "Artist - Song" the dash is at 6, so the first TrackInfo argument is "Song" and the
        // second is "Artist". A title without " - " goes whole into the first argument, with null
        // as the second.
        int dash = streamTitle.indexOf(" - ");
        listener.onTrackInfoReceived(dash < 0
                ? new TrackInfo(streamTitle, null)
                : new TrackInfo(streamTitle.substring(dash + 3).trim(), streamTitle.substring(0, dash).trim()));
    }

    private class IcySource extends BaseDataSource {
        private Uri uri;
        private Response response;
        private InputStream in;
        /**
         * metaInt is the number of audio bytes between metadata blocks, or 0 when the server sends
         * no blocks. untilMeta is how many audio bytes remain before the next block.
         */
        private int metaInt;
        private int untilMeta;

        IcySource() {
            super(true);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            Request.Builder request = new Request.Builder().url(uri.toString());
            for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // Set after the copied headers, so these two replace any caller values of the same
            // name.
            request.header("User-Agent", userAgent).header("Icy-MetaData", "1");
            // A nonzero start position asks the server to resume from that byte.
            if (dataSpec.position != 0) {
                request.header("Range", "bytes=" + dataSpec.position + "-");
            }
            try {
                response = client.newCall(request.build()).execute();
            } catch (IOException e) {
                throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            if (!response.isSuccessful()) {
                int code = response.code();
                // Closing frees the connection. Clearing the field keeps a later close() from
                // calling transferEnded for a transfer that never started.
                response.close();
                response = null;
                throw new HttpDataSourceException("Response code: " + code, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            String header = response.header("icy-metaint");
            metaInt = header == null ? 0 : Integer.parseInt(header.trim());
            untilMeta = metaInt;
            in = response.body().byteStream();
            transferStarted(dataSpec);
            return C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            // Runs only at a boundary. With icy-metaint 16000, once 16000 audio bytes have been
            // read, the next read first consumes the metadata block, then resets the count to
            // 16000.
            if (metaInt > 0 && untilMeta == 0) {
                if (!readMetadata()) {
                    return C.RESULT_END_OF_INPUT;
                }
                untilMeta = metaInt;
            }
            // Capping the request at untilMeta keeps a read from running into the metadata block,
            // so those bytes never reach the player as audio.
            int read = in.read(buffer, offset, metaInt > 0 ? Math.min(length, untilMeta) : length);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            untilMeta -= read;
            bytesTransferred(read);
            return read;
        }

        /** One length byte (in 16-byte units), then that many bytes of text; false at the end of the stream. */
        private boolean readMetadata() throws IOException {
            // A size byte of 0 means an empty block: the array is empty, the loop is skipped and
            // no title is reported.
            int size = in.read();
            if (size == -1) {
                return false;
            }
            byte[] block = new byte[size * 16];
            // InputStream.read may return fewer bytes than asked, so the loop keeps reading until
            // the whole block is in, for example 2 × 16 = 32 bytes.
            for (int done = 0; done < block.length; ) {
                int read = in.read(block, done, block.length - done);
                if (read == -1) {
                    return false;
                }
                done += read;
            }
            Matcher matcher = STREAM_TITLE.matcher(new String(block, StandardCharsets.UTF_8));
            if (matcher.find()) {
                onStreamTitle(matcher.group(1).trim());
            }
            return true;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() {
            if (response != null) {
                response.close();
                response = null;
                in = null;
                transferEnded();
            }
            uri = null;
        }
    }
}
