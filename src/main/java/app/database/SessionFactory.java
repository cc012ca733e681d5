/*
 * Single-method factory turning a DatabaseConfiguration into a closeable DatabaseHandle.
 */
package app.database;

public interface SessionFactory {
    DatabaseHandle createSession(DatabaseConfiguration configuration);
}
