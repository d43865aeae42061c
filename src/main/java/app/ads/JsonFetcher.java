/*
 * On SDK levels above 8, fetches a JSON object through HttpJsonClient.requestJson and returns null
 * for any status other than 200.
 */
package app.ads;

import android.os.Build;

import org.json.JSONObject;

public class JsonFetcher {
    public static JSONObject fetchJson(String urlString) {
        HttpJsonClient client = new HttpJsonClient();
        if (Build.VERSION.SDK_INT <= 8) {
            client.request(urlString);
            throw null;
        }
        return client.requestJson(urlString);
    }
}
