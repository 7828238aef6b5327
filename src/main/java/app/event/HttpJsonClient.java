/*
 * Sends a JSON body by POST and returns the response body as text, or an empty string on an empty
 * request, a non-200 status or any exception. Callers read the outcome afterwards from the public
 * fields responseCode and errorMessage, which keep values from earlier calls until overwritten.
 * logLongMessage lets request bodies longer than one log entry be logged in pieces.
 */
package app.event;

import app.util.AppLog;
import app.util.StringUtils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpJsonClient {

    public int responseCode = 0;
    public String errorMessage = "";

    public static void logLongMessage(String tag, String message) {
        // Logs in 3000-character pieces; a 7000-character message gives chunkCount 2 and pieces
        // 0–3000, 3000–6000 and 6000–7000, the last cut at the message length.
        if (message.length() > 3000) {
            int chunkCount = message.length() / 3000;
            for (int i = 0; i <= chunkCount; i++) {
                int max = 3000 * (i + 1);
                if (max >= message.length()) {
                    Log.d(tag, message.substring(3000 * i, message.length()));
                } else {
                    Log.d(tag, message.substring(3000 * i, max));
                }
            }
        } else {
            Log.d(tag, message);
        }
    }

    private String readStream(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            String nl = System.getProperty("line.separator");
            // Lines are rejoined with the platform separator, so the result always ends with one
            // and the server's own line endings are not kept.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append(nl);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any partial text read before the failure is dropped.
            errorMessage = e.getMessage() + " ;readStream";
            return "";
        }
    }

    public String postJson(String targetUrl, String request) {
        Log.d("NetworkRequest", "Request URL: " + targetUrl);
        Log.d("NetworkRequest", "Request body: " + request);
        logLongMessage("longTag#", request);

        // Checked before opening a connection; responseCode is left unchanged here.
        if (StringUtils.isEmpty(request)) {
            errorMessage = "# Request is empty, url:" + targetUrl;
            AppLog.log(errorMessage);
            return "";
        }

        HttpURLConnection urlConnection = null;
        String data = "";
        try {
            URL url = new URL(targetUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connect and read timeouts of 30 seconds each; a timeout lands in the catch block,
            // leaving data empty.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestMethod("POST");

            byte[] outputBytes = request.getBytes("UTF-8");
            // Content-Length uses the UTF-8 byte count, which differs from the character count
            // when the body has multi-byte characters.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(outputBytes.length));

            OutputStream os = urlConnection.getOutputStream();
            os.write(outputBytes);

            // Stored before the body is read so callers see the status even when no body is
            // returned.
            responseCode = urlConnection.getResponseCode();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d("NetworkRequest", "Response Code: " + urlConnection.getResponseCode());
                data = readStream(urlConnection.getInputStream());
            } else {
                AppLog.log("Request failed: Response Code: " + urlConnection.getResponseCode()
                        + ", " + urlConnection.getResponseMessage());
            }
        } catch (Exception e) {
            Log.v("NetworkRequest", e.getMessage() + " Data: " + request);
            errorMessage = e.getMessage();
        } finally {
            // Runs on every path once a connection was opened, including after exceptions.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Log.v("NetworkRequest", "Response json:" + data);
        return data;
    }
}
