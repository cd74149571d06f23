package br.com.weldaren.novaolimpia.utilities;

import android.util.Log;

/**
 * Reports errors the app catches and goes on from: written to the log under "ErrorReporter".
 */
public class ErrorReporter {
    public static void report(Throwable error) {
        Log.e("ErrorReporter", String.valueOf(error.getMessage()), error);
    }
}
