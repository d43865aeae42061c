// Stand-in for the legacy HTTP client, which is not served here; only created below SDK 9.
package ext.net.http.client.impl;

public class LegacyHttpClient {
    public LegacyHttpClient() {
    }
}
