/*
 * One static helper that closes a Closeable without letting an IOException escape, so it can be
 * called from a finally block.
 */
package app.prefs;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
