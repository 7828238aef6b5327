/*
 * Sends each message both to Logcat under the tag "Logger" and to Crashlytics: plain messages
 * become breadcrumb log lines, errors become recorded non-fatal exceptions, and setCrashContext
 * adds the account id and url.
 */
package app.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class AppLog {
    public static void setCrashContext(String accountId, String accountUrl) {
        FirebaseCrashlytics.getInstance().log("id:" + accountId + ", url:" + accountUrl);
    }

    public static void log(String message) {
        Log.d("Logger", message);
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logError(String message) {
        Log.v("Logger", message);
        FirebaseCrashlytics.getInstance().recordException(new Exception(message));
    }
}
