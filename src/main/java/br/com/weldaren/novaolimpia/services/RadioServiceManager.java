package br.com.weldaren.novaolimpia.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import br.com.weldaren.novaolimpia.utilities.DebugLog;
import br.com.weldaren.novaolimpia.utilities.ErrorReporter;

/**
 * Process-wide holder for the bound RadioService. service is static and is set only when the
 * connection callback runs.
 */
public class RadioServiceManager {
    private static RadioServiceManager instance;

    private static RadioService service;
    private boolean bound = false;

    private RadioServiceManager() {}

    public static RadioService getService() {
        return service;
    }

    public static RadioServiceManager getInstance() {
        if (instance == null) {
            instance = new RadioServiceManager();
        }

        return instance;
    }

    public void bind(Context context) {
        if (!bound) {
            Intent intent = new Intent(context, RadioService.class);
            // Starting before binding keeps the service alive after unbind until stopService or
            // stopSelf.
            context.startService(intent);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // bound turns true only in onServiceConnected, so service may still be null right
            // after this call.
            if (service != null) {
                DebugLog.logStatus(service.getPlaybackStatus());
            }
        }
    }

    /**
     * A null URL stops playback and anything else toggles. Both paths need a connected service.
     */
    public void play(String url) {
        if (url == null) {
            service.stopPlayback();
        } else {
            service.togglePlay(url);
        }
    }

    public boolean isPlaying() {
        return service.isPlaying();
    }

    public void unbind(Context context) {
        if (bound) {
            // unbindService throws IllegalArgumentException for an unregistered connection. In
            // that case bound stays true.
            try {
                service.stopPlayback();

                context.unbindService(serviceConnection);
                context.stopService(new Intent(context, RadioService.class));

                bound = false;
            } catch (IllegalArgumentException e) {
                ErrorReporter.report(e);
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            RadioService.LocalBinder binder = (RadioService.LocalBinder) iBinder;
            RadioServiceManager.service = binder.getRadioService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };
}
