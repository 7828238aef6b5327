package app.util;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Creates OkHttpClient instances.
 */
public abstract class HttpClientFactory {
    
    /**
     * All three values are passed with TimeUnit.SECONDS, so they are seconds, not milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 60;
    private static final int READ_TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;

    /**
     * Creates an OkHttpClient with 60 second timeouts and the given logging interceptor.
     */
    public static OkHttpClient createClient(HttpLoggingInterceptor loggingInterceptor) {
        // Each call builds a new client; nothing is shared between calls.
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * The given server URL, with its scheme and host replaced by the system property
     * zenvaro.server.url when that is set (one setting points both of the app's servers at
     * another host, such as a local stand-in).
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("zenvaro.server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        return server.replaceAll("/+$", "") + uri.getRawPath();
    }

    public static void initialize(Context context) {
    }
}
