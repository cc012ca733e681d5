// Stand-in for the ads SDK's initialization callback interface.
package ipc;

import java.util.List;

/** Told once the ads SDK has initialised, with the status of each adapter. */
public interface TransactHandler {
    void onInitialized(List statuses);
}
