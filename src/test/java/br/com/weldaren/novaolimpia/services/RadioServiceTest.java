/*
 * Exercises RadioService through the RadioServiceManager singleton under Robolectric, with a
 * RadioStub serving the stream, its track metadata and an artwork search. Setup adds what the test
 * environment lacks: an MP3 decoder that yields silence, the service's binder handed back for
 * bindService, and transport controls that reach the media session. The manager is then bound.
 * Tests start playback with manager.play and drive it through notification actions, audio focus,
 * the noisy-output broadcast and call state. They read results from the posted notification, the
 * service's playback status and the debug log. Waits advance both the main looper and real time.
 */
package br.com.weldaren.novaolimpia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import br.com.weldaren.novaolimpia.activities.TelaPrincipalActivity;
import br.com.weldaren.novaolimpia.services.artwork.ArtworkLoader;
import radio.RadioStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioServiceTest.ShadowTransportControls.class)
public class RadioServiceTest {
    /** The system's part that Robolectric leaves out: transport controls reach the session's callback. */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        /**
         * Static because Robolectric creates shadow instances itself. setUp stores the current
         * test's session here before any control is used.
         */
        static MediaSession session;

        /**
         * Calls onPlay, onPause or onStop by reflection on the object in the session's mCbStub
         * field, passing a caller package name and two ints.
         */
        private static void send(String call) {
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mCbStub"), call,
                    ClassParameter.from(String.class, "system"), ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 1000));
        }

        @Implementation protected void play() { send("onPlay"); }
        @Implementation protected void pause() { send("onPause"); }
        @Implementation protected void stop() { send("onStop"); }
    }

    /**
     * Expected colours at pixel (10, 10) of the notification's large icon: STAND_IN_ART when the
     * stub's search finds artwork, BUNDLED_ART when it does not.
     */
    private static final int STAND_IN_ART = 0xFFF08020, BUNDLED_ART = 0xFF283278;

    /**
     * One instance for the whole process, shared by every test, which is why tearDown unbinds it.
     */
    private final RadioServiceManager manager = RadioServiceManager.getInstance();
    private RadioStub stub;
    private Application app;
    private ServiceController<RadioService> controller;

    @Before
    public void setUp() throws Exception {
        stub = new RadioStub();
        app = RuntimeEnvironment.getApplication();
        // Artwork lookups go to the stub, which records each query in stub.searches.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ArtworkLoader.LOOKUP_URL_SETTING, stub.searchUrl()).commit();
        // Robolectric has no MP3 decoder: one that turns each frame into 1152 silent samples
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.mp3").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        // Input and output buffers are 100 000 bytes each. Each call marks its whole input as
        // consumed and writes 2304 zero bytes, which is 1152 samples at two bytes each.
        ShadowMediaCodec.addDecoder("fake.mp3", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[2304]);
        }));
        // what the system does for bindService: create the service and hand its binder over
        controller = Robolectric.buildService(RadioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), controller.get().onBind(null));
        // Must be set before any transport control is used, because the shadow sends to this
        // session.
        ShadowTransportControls.session = (MediaSession) controller.get().getMediaSession().getMediaSession();
        manager.bind(app);
        // Idling delivers the service connection to the manager before a test calls play.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order: the manager unbinds before the service is destroyed, and
        // the stub closes last.
        manager.unbind(app);
        controller.destroy();
        stub.close();
    }

    /** Runs the main looper and the player's clock until done, a few seconds at most. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each advancing the looper clock 20 ms and sleeping 10 ms of real
        // time. That allows up to 10 seconds of looper time and 5 seconds of real waiting.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A condition still false after the last round fails the test here.
        assertTrue(done.getAsBoolean());
    }

    private Notification notification() {
        // Looks up the service's notification by ID 555. The result is null when none is posted,
        // as after a stop.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(555);
    }

    private String title() {
        Notification n = notification();
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    private int artPixel() {
        return ((BitmapDrawable) notification().getLargeIcon().loadDrawable(app)).getBitmap().getPixel(10, 10);
    }

    private String status() {
        return RadioServiceManager.getService().getPlaybackStatus();
    }

    /** Hands a notification action's intent to the service, as the system does when it is tapped. */
    private void tap(int action) {
        // The PendingIntent is not fired. Instead its saved intent is delivered as a start command
        // with flags 0 and start ID 1.
        Intent intent = shadowOf(notification().actions[action].actionIntent).getSavedIntent();
        controller.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void playShowsTheStreamsTrackAndArtworkInTheNotification() throws Exception {
        manager.play(stub.streamUrl());
        // The title and artist come from the track metadata in the stub's stream.
        waitFor(() -> "Title".equals(title()));
        assertEquals("Artist", notification().extras.getString(Notification.EXTRA_TEXT));
        waitFor(manager::isPlaying);
        assertEquals(STAND_IN_ART, artPixel());
        // The artwork search query is the title and the artist joined by a space.
        assertEquals("Title Artist", stub.searches.get(0));
        assertTrue(ShadowLog.getLogsForTag("DebugLog").stream().anyMatch(l -> l.msg.equals("status PlaybackStatus_PLAYING")));
    }

    @Test
    public void notificationActionsPauseResumeAndStop() throws Exception {
        manager.play(stub.streamUrl());
        waitFor(manager::isPlaying);
        // Action 0 pauses while playing. Once paused it carries the play action, so the second tap
        // resumes.
        tap(0);
        waitFor(() -> "PlaybackStatus_PAUSED".equals(status()));
        assertEquals("com.example.radio.ACTION_PLAY", shadowOf(notification().actions[0].actionIntent).getSavedIntent().getAction());
        tap(0);
        waitFor(manager::isPlaying);
        // resuming builds a new source, which announces the track again: let its artwork arrive
        waitFor(() -> ShadowLog.getLogsForTag("DebugLog").stream().filter(l -> l.msg.startsWith("track")).count() == 2);
        // Action 1 stops playback: the status goes idle and the notification is removed.
        tap(1);
        waitFor(() -> "PlaybackStatus_IDLE".equals(status()));
        assertNull(notification());
    }

    @Test
    public void theSameUrlTogglesAndNullStops() throws Exception {
        // The stub's search reports no artwork, so the large icon must fall back to BUNDLED_ART.
        stub.artworkFound = false;
        manager.play(stub.streamUrl());
        waitFor(manager::isPlaying);
        waitFor(() -> "Title".equals(title()));
        assertEquals(BUNDLED_ART, artPixel()); // no artwork found
        // Playing the URL that is already playing pauses it, and a third call resumes; play(null)
        // stops to idle.
        manager.play(stub.streamUrl());
        waitFor(() -> "PlaybackStatus_PAUSED".equals(status()));
        manager.play(stub.streamUrl());
        waitFor(manager::isPlaying);
        manager.play(null);
        waitFor(() -> "PlaybackStatus_IDLE".equals(status()));
    }

    @Test
    public void focusLossNoisyOutputAndCallsPauseOrStop() throws Exception {
        manager.play(stub.streamUrl());
        waitFor(manager::isPlaying);
        tap(0); // a notification action asks for audio focus
        waitFor(() -> "PlaybackStatus_PAUSED".equals(status()));
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(manager::isPlaying);
        // A transient loss pauses, and a later gain resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> "PlaybackStatus_PAUSED".equals(status()));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(manager::isPlaying);

        // The noisy-output broadcast pauses as well, and a focus gain resumes.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> "PlaybackStatus_PAUSED".equals(status()));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(manager::isPlaying);

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call stops playback to idle rather than pausing it, yet the end of the call
        // brings playback back.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitFor(() -> "PlaybackStatus_IDLE".equals(status()));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(manager::isPlaying);

        // A permanent loss of focus stops playback to idle.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        waitFor(() -> "PlaybackStatus_IDLE".equals(status()));
        assertFalse(manager.isPlaying());
    }

    @Test
    public void playingFromTheAppTakesAudioFocusAndAFocusReturnAfterADuckKeepsTheStream() throws Exception {
        manager.play(stub.streamUrl());
        waitFor(manager::isPlaying);
        ShadowAudioManager.AudioFocusRequest request =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        assertNotNull(request);
        // A duck followed by a gain must not rebuild the stream: the state is still ready straight
        // afterwards, with no wait in between.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(Player.STATE_READY, RadioServiceManager.getService().getPlaybackState()); // not buffering again
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> "PlaybackStatus_PAUSED".equals(status()));
    }

    @Test
    public void theNotificationTapOpensTheStreamNowPlaying() throws Exception {
        manager.play(stub.streamUrl());
        waitFor(manager::isPlaying);
        // A different URL string, so play switches the source instead of toggling the current
        // stream.
        String other = stub.streamUrl() + "?bytes=100000000";
        manager.play(other);
        // the new source announces the track again: by its artwork the notification has been rebuilt
        waitFor(() -> ShadowLog.getLogsForTag("DebugLog").stream().filter(l -> l.msg.startsWith("track")).count() == 2);
        Intent tapped = shadowOf(notification().contentIntent).getSavedIntent();
        // The content intent carries the URL now playing as the first element of the
        // TRANSACTION_DATA_KEY array extra.
        assertEquals(other, tapped.getStringArrayExtra(TelaPrincipalActivity.TRANSACTION_DATA_KEY)[0]);
    }
}
