/*
 * Declares a creation hook that receives the database, plus an identity-hash getter.
 */
package app.database;

import app.sqlite.SqlDatabase;

public interface DatabaseCallback {
    void onCreate(SqlDatabase db);

    String getIdentityHash();
}
