package androidx.media.notification;

import static android.os.Build.VERSION_CODES.LOLLIPOP;
import static java.lang.Math.min;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.media.R;

/**
 * Media notification style. On Lollipop and later it hands off to the platform MediaStyle; below
 * that it builds its own big and compact RemoteViews.
 */
public class a extends NotificationCompat.Style {
    MediaSessionCompat.Token f;
    boolean g;
    PendingIntent h;

    int[] e = null;

    /**
     * Builds one action button. An action whose a() is null still shows its icon but gets no click
     * intent, so tapping it does nothing.
     */
    private RemoteViews a(NotificationCompat.Action action) {
        final boolean tombstone = (action.getActionIntent() == null);
        RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(),
                R.layout.notification_media_action);
        button.setImageViewResource(R.id.action0, action.getIcon());
        if (!tombstone) {
            button.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
        }
        // RemoteViews.setContentDescription needs API 15.
        if (Build.VERSION.SDK_INT >= 15) {
            button.setContentDescription(R.id.action0, action.getTitle());
        }
        return button;
    }

    // Narrow layout for three or fewer actions
    int a(int actions) {
        return actions <= 3 ? R.layout.notification_template_big_media_narrow
                : R.layout.notification_template_big_media;
    }

    Notification.MediaStyle a(Notification.MediaStyle mediaStyle) {
        if (e != null) {
            mediaStyle.setShowActionsInCompactView(e);
        }
        if (f != null) {
            mediaStyle.setMediaSession((MediaSession.Token) f.getToken());
        }
        return mediaStyle;
    }

    RemoteViews a() {
        // The big layout shows at most five actions; any beyond the fifth are dropped.
        int numActions = min(mBuilder.mActions.size(), 5);
        RemoteViews big = applyStandardTemplate(
                false,
                a(numActions),
                false);

        // Cleared first so the container holds only the buttons added below.
        big.removeAllViews(R.id.media_actions);
        if (numActions > 0) {
            for (int i = 0; i < numActions; i++) {
                RemoteViews action = a(mBuilder.mActions.get(i));
                big.addView(R.id.media_actions, action);
            }
        }

        if (g) {
            big.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            big.setInt(R.id.cancel_action,
                    "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            big.setOnClickPendingIntent(R.id.cancel_action, h);
        } else {
            big.setViewVisibility(R.id.cancel_action, View.GONE);
        }

        return big;
    }

    public a a(PendingIntent pendingIntent) {
        h = pendingIntent;
        return this;
    }

    public a a(MediaSessionCompat.Token mediaSession) {
        this.f = mediaSession;
        return this;
    }

    public a a(boolean show) {
        // The cancel button is only honoured below Lollipop. On newer versions the flag stays
        // false and this call has no effect.
        if (Build.VERSION.SDK_INT < LOLLIPOP) {
            g = show;
        }
        return this;
    }

    public a a(int... actions) {
        e = actions;
        return this;
    }

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        if (Build.VERSION.SDK_INT >= LOLLIPOP) {
            Notification.MediaStyle style = a(new Notification.MediaStyle());
            builder.getBuilder().setStyle(style);
        } else if (g) {
            builder.getBuilder().setOngoing(true);
        }
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
        // On Lollipop and later, the platform MediaStyle set in apply(builder) supplies the layout, so no
        // custom view is returned.
        if (Build.VERSION.SDK_INT >= LOLLIPOP) {
            return null;
        } else {
            return a();
        }
    }

    int c() {
        return R.layout.notification_template_media;
    }

    RemoteViews b() {
        RemoteViews big = applyStandardTemplate(
                false,
                c(),
                true);

        final int actionCount = mBuilder.mActions.size();
        // The compact view holds at most three actions and none when e is unset. For example, e =
        // {4, 0, 2, 1} uses 4, 0 and 2.
        final int actionsToShowInCompact =
                e == null ? 0 :  min(e.length, 3);
        big.removeAllViews(R.id.media_actions);
        if (actionsToShowInCompact > 0) {
            for (int i = 0; i < actionsToShowInCompact; i++) {
                if (i >= actionCount) {
                    throw new IllegalArgumentException(
                            String.format("setShowActionsInCompactView: action %d out of bounds (max %d)",
                                    i, actionCount - 1));
                }
                // Each entry of e is an index into b_3, so compact order follows e, not the action
                // list.
                final NotificationCompat.Action action = mBuilder.mActions.get(e[i]);
                final RemoteViews button = a(action);
                big.addView(R.id.media_actions, button);
            }
        }

        if (g) {
            // end_padder and cancel_action are exclusive: one is GONE whenever the other is shown.
            big.setViewVisibility(R.id.end_padder, View.GONE);
            big.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            big.setOnClickPendingIntent(R.id.cancel_action, h);
            big.setInt(R.id.cancel_action,
                    "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
        } else {
            big.setViewVisibility(R.id.end_padder, View.VISIBLE);
            big.setViewVisibility(R.id.cancel_action, View.GONE);
        }

        return big;
    }

    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
        if (Build.VERSION.SDK_INT >= LOLLIPOP) {
            return null;
        } else {
            return b();
        }
    }
}
