/*
 * Sends one request per call over a fresh HttpURLConnection and returns the whole response body
 * decoded as UTF-8. Every failure is logged and turned into null, so callers only have to test for
 * null. That includes a bad URL, a timeout, an I/O error and a status outside 200–299. The three
 * public methods differ only in the HTTP method name they pass to sendRequest.
 */
package wellevan.com.mx.test.utilities;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a JSON body to a URL with one HTTP method and answers the response body, or null when the
 * call fails or the server does not answer with a success status.
 */
public class HttpOperations {

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    private static HttpOperations singleton;

    public static synchronized HttpOperations getSingleton() {
        if (singleton == null) {
            singleton = new HttpOperations();
        }
        return singleton;
    }

    public String sendPostRequest(String url, String json) {
        return sendRequest("POST", url, json);
    }

    public String sendPuttRequest(String url, String json) {
        return sendRequest("PUT", url, json);
    }

    public String sendDeleteRequest(String url, String json) {
        return sendRequest("DELETE", url, json);
    }

    private String sendRequest(String method, String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // A null body opens no output stream at all, so the request goes out with headers
            // only.
            if (json != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Example: 201 passes and its body is read below; 404 or 500 is logged and returns
            // null without reading any error body.
            if (status < 200 || status >= 300) {
                Log.e("HttpOperations", method + " " + url + " answered " + status);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HttpOperations", method + " " + url + " failed", e);
            return null;
        } finally {
            // Runs after the success return, the status return and the catch alike, so the
            // connection is released on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
