/*
 * Checks that the data source made by ProgressiveSource hands on only audio bytes from RadioStub's
 * ICY stream, with the metadata blocks removed, and passes the listener one TrackInfo per title
 * change. The stub sends metadata only when the request asks for it with Icy-MetaData set to 1.
 */
package br.com.weldaren.novaolimpia.services.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import radio.RadioStub;

@RunWith(RobolectricTestRunner.class)
public class ProgressiveSourceTest {
    @Test
    public void metadataBlocksAreTakenOutAndEachNewTitleHandedOn() throws Exception {
        List<TrackInfo> tracks = new ArrayList<>();
        try (RadioStub stub = new RadioStub()) {
            // a repeated title, an empty block, a title without an artist
            stub.titles = new String[] {"Artist - Title", null, "Artist - Title", "Just a title"};
            DataSource source = new ProgressiveSource(new OkHttpClient(), "test", new DefaultBandwidthMeter(), tracks::add)
                    .createDataSource();
            // 5 × 4096 + 100 = 20580 bytes, so five metadata blocks follow full chunks, and the
            // fifth reuses the last title.
            long total = 5L * RadioStub.METAINT + 100;
            source.open(new DataSpec(Uri.parse(stub.streamUrl() + "?bytes=" + total)));
            byte[] buffer = new byte[3000];
            long position = 0;
            for (int n; (n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; position += n) {
                for (int i = 0; i < n; i++) {
                    // The expected value comes from the audio-only position, so any metadata byte
                    // left in shifts every later byte and fails.
                    assertEquals("audio byte " + (position + i), RadioStub.audio(position + i), buffer[i]);
                }
            }
            source.close();
            assertEquals(total, position);
        }
        // The repeat, the empty block and the fifth block's repeat hand on nothing.
        assertEquals(2, tracks.size());
        assertEquals("Title", tracks.get(0).getTitle());
        assertEquals("Artist", tracks.get(0).getArtist());
        assertEquals("Just a title", tracks.get(1).getTitle());
        assertNull(tracks.get(1).getArtist());
    }
}
