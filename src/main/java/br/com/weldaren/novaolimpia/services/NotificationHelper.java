package br.com.weldaren.novaolimpia.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import app.main.core.common.social.RadioScreen;
import br.com.weldaren.novaolimpia.R;
import br.com.weldaren.novaolimpia.activities.TelaPrincipalActivity;
import br.com.weldaren.novaolimpia.services.stream.TrackInfo;

/**
 * Builds the media notification for RadioService and keeps the service in the foreground with it.
 * Status, artwork and track info are cached, so each update redraws the whole notification.
 */
public class NotificationHelper {
    private RadioService service;
    private Resources resources;

    private Bitmap albumArt;
    private TrackInfo playbackInfo;

    private String playbackStatus;

    private String appName;
    private String playingText;

    public NotificationHelper(RadioService service) {
        this.service = service;
        resources = service.getResources();

        appName = resources.getString(R.string.app_name);
        playingText = resources.getString(R.string.notification_playing);
    }

    private void showNotification() {
        // Nothing is shown until the first status arrives. updateTrack before that only stores the
        // art and track info.
        if (playbackStatus == null) {
            return;
        }

        if (albumArt == null) {
            // Falls back to the bundled art whenever albumArt is null.
            albumArt = BitmapFactory.decodeResource(resources, R.drawable.bg_album_art);
        }

        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

// Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
                // This channel id must equal the one passed to the builder below.
                NotificationChannel channel =
                        new NotificationChannel(
                        "single_radio_channel",
                        service.getString(R.string.audio_notification),
                        importance);


            // Configure the notification channel.

            channel.enableVibration(false);
            channel.setSound(null, null);

            notificationManager.createNotificationChannel(channel);
        }

        // Defaults to a pause button. Only PAUSED swaps it for play, so LOADING and STOPPED still
        // show pause.
        int icon = R.drawable.ic_pause_white;
        Intent playbackAction = new Intent(service, RadioService.class);
        playbackAction.setAction("com.example.radio.ACTION_PAUSE");
        // Request codes 1, 2 and 3 keep the three service PendingIntents apart.
        PendingIntent playbackActionIntent = PendingIntent.getService(service, 1, playbackAction, 0);

        if (playbackStatus.equals("PlaybackStatus_PAUSED")) {
            icon = R.drawable.ic_play_white;
            playbackAction.setAction("com.example.radio.ACTION_PLAY");
            playbackActionIntent = PendingIntent.getService(service, 2, playbackAction, 0);
        }

        Intent stopAction = new Intent(service, RadioService.class);
        stopAction.setAction("com.example.radio.ACTION_STOP");
        PendingIntent stopActionIntent = PendingIntent.getService(service, 3, stopAction, 0);

        Intent contentIntentClass = new Intent(service, TelaPrincipalActivity.class);
        Bundle transactionBundle = new Bundle();
        // Tapping opens the main activity with the current URL and RadioScreen as its target. The
        // URL is null if nothing has played yet.
        transactionBundle.putStringArray(
                TelaPrincipalActivity.TRANSACTION_DATA_KEY,
                new String[] {
                        service.getCurrentUrl()
                }
        );
        transactionBundle.putSerializable(
                TelaPrincipalActivity.TRANSACTION_TARGET_KEY,
                RadioScreen.class
        );
        contentIntentClass.putExtras(transactionBundle);

        contentIntentClass.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, contentIntentClass, PendingIntent.FLAG_UPDATE_CURRENT);

        androidx.core.app.NotificationManagerCompat.from(service).cancel(555);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "single_radio_channel");
        // Falls back to the app strings when no track info or field has arrived yet.
        builder.setContentTitle(playbackInfo != null && playbackInfo.getTitle() != null ? playbackInfo.getTitle() : playingText);
        builder.setContentText(playbackInfo != null && playbackInfo.getArtist() != null ? playbackInfo.getArtist() : appName);
        builder.setLargeIcon(albumArt);
        builder.setContentIntent(contentIntent);

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.ic_radio_playing);
        builder.addAction(icon, playbackStatus.equals("PlaybackStatus_PAUSED") ? "play" : "pause", playbackActionIntent);
        builder.addAction(R.drawable.ic_stop, "stop", stopActionIntent);

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setVibrate(new long[] { 0L });
        builder.setWhen(System.currentTimeMillis());

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        MediaSessionCompat mediaSession = service.getMediaSession();

        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        mediaStyle.setShowActionsInCompactView(new int[] {
                0,
                1,
        });
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(stopActionIntent);
        builder.setStyle(mediaStyle);

        Notification notification = builder.build();
        // Same id 555 as used above, so each status or track update replaces the one notification.
        service.startForeground(555, notification);
    }

    public void removeNotification() {
        // Removes the notification together with the foreground state.
        service.stopForeground(true);
    }

    public void updateTrack(Bitmap albumArt, TrackInfo playbackInfo) {
        this.albumArt = albumArt;
        this.playbackInfo = playbackInfo;

        showNotification();
    }

    public void updateStatus(String status) {


        this.playbackStatus = status;
        showNotification();
    }
}
