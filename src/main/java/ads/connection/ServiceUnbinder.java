/*
 * Unbinds a BoundConnection from a Context and swallows the argument, state and no-such-element
 * exceptions that unbinding can raise, so callers need no error handling.
 */
package ads.connection;

import android.content.Context;

import java.util.NoSuchElementException;

import common.BoundConnection;

public final class ServiceUnbinder {
    public static final Object lock = new Object();
    public static volatile ServiceUnbinder instance;

    public final void unbind(Context context, BoundConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // Unbinding failures are ignored.
        }
    }
}
