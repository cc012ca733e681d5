/*
 * Abstract base for SQL program types that implement DatabaseHandle; it adds no members of its
 * own.
 */
package app.data;

import app.database.DatabaseHandle;

public abstract class SqlProgramBase implements DatabaseHandle {
}
