/*
 * Hands out one compiled SQL statement, reused while it is free. acquire marks it busy with an
 * atomic flag, and a caller that finds it busy gets a freshly compiled statement instead. release
 * frees the shared statement only when that same instance is passed back, so callers must release
 * exactly what they acquired. createSql supplies the text each time a statement is compiled.
 */
package app.data;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import framework.SqlHandle;
import framework.SqlStatement;

public abstract class SharedStatement {
   public final AppDatabase database;
   public volatile SqlStatement statement;
   public final AtomicBoolean inUse = new AtomicBoolean(false);

   public SharedStatement(AppDatabase database) {
      this.database = database;
   }

   public final SqlStatement acquire() {
      this.database.checkOpen();
      // compareAndSet lets only one caller at a time hold the shared statement, even under
      // concurrent calls.
      if(this.inUse.compareAndSet(false, true)) {
         // The shared statement is compiled lazily by the first caller that wins the flag.
         if(this.statement == null) {
            String sql = this.createSql();
            AppDatabase db = this.database;
            db.checkOpen();
            db.verifyState();
            SqlHandle handle = db.openHelper.getDatabase();
            this.statement = new SqlStatement(((SQLiteDatabase)handle.raw).compileStatement(sql));
         }

         return this.statement;
      } else {
         // The shared statement is in use, so compile a separate one
         String sql = this.createSql();
         AppDatabase db = this.database;
         db.checkOpen();
         db.verifyState();
         SqlHandle handle = db.openHelper.getDatabase();
         return new SqlStatement(((SQLiteDatabase)handle.raw).compileStatement(sql));
      }
   }

   public abstract String createSql();

   public final void release(SqlStatement released) {
      // Compared by identity, so only the shared instance clears inUse.
      if(released == this.statement) {
         this.inUse.set(false);
      }

   }
}
