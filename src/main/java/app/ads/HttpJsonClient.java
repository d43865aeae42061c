/*
 * Performs a blocking HTTP GET and parses the response body as a JSON object. openConnection
 * stores the connection in an instance field that requestJson then reads, so each request opens
 * its connection first. The last successful body is also kept in a static field that all instances
 * share.
 */
package app.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.prefs.IoUtils;

public class HttpJsonClient {
    /**
     * Static, so it is shared by every client and overwritten by each response that has status
     * 200.
     */
    static String lastResponse = "";
    InputStream inputStream;
    /**
     * Set by openConnection and read by requestJson, so one client used from two threads would
     * share it.
     */
    private HttpURLConnection connection;
    private BufferedReader reader;

    public HttpJsonClient() {
        this.inputStream = null;
        this.reader = null;
    }

    private void prepareRequest(String urlString) {
        // Creates the legacy client and then always fails with a NullPointerException
        new org.apache.http.impl.client.DefaultHttpClient();
        throw null;
    }

    private void openConnection(String urlString) throws IOException {
        this.connection = (HttpURLConnection) new URL(urlString).openConnection();
        // The 5000 ms limit covers only establishing the connection; no read timeout is set.
        this.connection.setConnectTimeout(5000);
        this.connection.setRequestMethod("GET");
        this.connection.connect();
    }

    public JSONObject request(String urlString) {
        try {
            prepareRequest(urlString);
        } catch (Throwable th) {
            IoUtils.close(this.inputStream);
            IoUtils.close(this.reader);
            throw th;
        }
        throw null;
    }

    public JSONObject requestJson(String urlString) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuffer receivedContentBuffer = new StringBuffer("");
        JSONObject json = null;
        try {
            openConnection(urlString);
            // Any other status, including other 2xx codes such as 204, returns null. Both streams
            // are still null on that path.
            if (this.connection.getResponseCode() == 200) {
                inputStream = this.connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine drops line terminators and each line gets "\n" added back, so a
                    // body "a\r\nb" is stored as "a\nb\n".
                    receivedContentBuffer.append(line + "\n");
                }
                lastResponse = receivedContentBuffer.toString();
                // Throws JSONException when the body is not a JSON object, for example a top-level
                // array. The catch below handles it.
                json = new JSONObject(lastResponse);
                IoUtils.close(inputStream);
                IoUtils.close(bufferedReader);
                return json;
            }
            IoUtils.close(inputStream);
            IoUtils.close(bufferedReader);
            return null;
        } catch (Throwable th) {
            IoUtils.close(inputStream);
            IoUtils.close(bufferedReader);
            // sneakyThrow never returns; the throw keyword only tells the compiler that this
            // branch ends.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
