/*
 * Pools reusable sets of SQL bind arguments. acquire takes the smallest pooled instance with
 * enough capacity, or builds a new one. The bind methods record a type code and a value for each
 * 1-based index, and onCreate replays them onto a SqlHandle in index order. release returns the
 * instance to a static pool that all threads share under the pool's own lock.
 */
package app.data;

import android.database.sqlite.SQLiteProgram;

import framework.SqlHandle;
import app.database.DatabaseCallback;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class BoundQuery implements DatabaseCallback, Closeable {
    // Released queries kept for reuse, keyed by their capacity
    public static final TreeMap sPool = new TreeMap();
    public final int capacity;
    public volatile String sql;
    public final long[] longArgs;
    public final String[] stringArgs;
    public final byte[][] blobArgs;
    public final double[] doubleArgs;
    /**
     * Type codes: 1 is null, 2 is long, 3 is double, 4 is string and 5 is blob; any other code
     * binds nothing.
     */
    public final int[] bindTypes;
    /**
     * The number of indexes onCreate binds. It can be smaller than capacity when a larger pooled
     * instance is reused.
     */
    public int bindCount;

    public BoundQuery(int capacity) {
        this.capacity = capacity;
        // Bind indexes start at 1, so each array gets capacity + 1 slots and slot 0 goes unused.
        int size = capacity + 1;
        this.bindTypes = new int[size];
        this.longArgs = new long[size];
        this.doubleArgs = new double[size];
        this.stringArgs = new String[size];
        this.blobArgs = new byte[size][];
    }

    public static BoundQuery acquire(int argCount, String sql) {
        TreeMap pool = sPool;
        synchronized(pool) {
            // Reuse the smallest pooled query that is large enough
            Map.Entry entry = pool.ceilingEntry(argCount);
            // With pooled capacities 2, 5 and 9 and argCount 4, the capacity-5 instance is taken.
            // It is removed from the pool so no other caller receives it while it is in use.
            if (entry != null) {
                pool.remove(entry.getKey());
                BoundQuery query = (BoundQuery)entry.getValue();
                query.sql = sql;
                query.bindCount = argCount;
                return query;
            }
        }

        BoundQuery query = new BoundQuery(argCount);
        query.sql = sql;
        query.bindCount = argCount;
        return query;
    }

    public final void bindLong(int index, long value) {
        this.bindTypes[index] = 2;
        this.longArgs[index] = value;

    }

    public final void bindNull(int index) {
        this.bindTypes[index] = 1;

    }

    public final void bindString(int index, String value) {
        this.bindTypes[index] = 4;
        this.stringArgs[index] = value;

    }

    @Override
    public final void onCreate(SqlHandle handle) {
        for (int index = 1; index <= this.bindCount; ++index) {
            int type = this.bindTypes[index];
            if (type != 1) {
                if (type != 2) {
                    if (type == 3) {
                        // Doubles are bound through the raw SQLiteProgram, while the other types
                        // go through SqlHandle methods.
                        double value = this.doubleArgs[index];
                        ((SQLiteProgram)handle.raw).bindDouble(index, value);
                    } else if (type == 4) {
                        handle.bindString(index, this.stringArgs[index]);
                    } else if (type == 5) {
                        handle.bindBlob(index, this.blobArgs[index]);
                    }
                } else {
                    handle.bindLong(index, this.longArgs[index]);
                }
            } else {
                handle.bindNull(index);
            }
        }

    }

    @Override
    public final String getIdentityHash() {
        // The SQL text serves as the identity, so two queries with the same text but different
        // arguments report the same hash.
        return this.sql;
    }

    public final void release() {
        TreeMap pool = sPool;
        synchronized(pool) {
            // The pool is keyed by capacity, so putting an instance replaces any pooled one of
            // equal capacity; at most one instance is kept per size.
            pool.put(this.capacity, this);
            // Trim the pool to 10 entries once it grows past 15, dropping the largest ones
            if (pool.size() > 15) {
                // With 16 entries the excess is 6, so the iterator walks from the largest capacity
                // down and removes six, leaving 10.
                int excess = pool.size() - 10;
                Iterator iterator = pool.descendingKeySet().iterator();

                while(true) {
                    int remaining = excess - 1;
                    if (excess <= 0) {
                        return;
                    }

                    iterator.next();
                    iterator.remove();
                    excess = remaining;
                }
            }
        }
    }

    @Override
    public final void close(){}
}
