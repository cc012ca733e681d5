/*
 * Closeable database handle exposing a writable database and a write-ahead logging switch.
 */
package app.database;

import app.sqlite.SqlDatabase;

import java.io.Closeable;

public interface DatabaseHandle extends Closeable {
    SqlDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
