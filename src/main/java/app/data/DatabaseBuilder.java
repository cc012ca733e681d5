/*
 * Collects the settings used to open a named database: context, executors, callbacks and flags.
 * addMigrations takes each migration's start from BaseJob.priority and its end from retryLimit. It
 * first records both numbers in migrationVersions, then files the migration in a two-level map
 * from start to end.
 */
package app.data;

import android.content.Context;
import android.util.Log;

import linkedmap.MigrationContainer;
import app.database.SessionFactory;
import app.task2.BaseJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public final class DatabaseBuilder {
    public final Context context;
    public final String name;
    public SessionFactory openHelperFactory;
    public boolean enabled;
    public boolean multiInstance;
    public ArrayList callbacks;
    public final MigrationContainer migrationContainer;
    public HashSet migrationVersions;
    public Executor queryExecutor;
    public Executor transactionExecutor;
    public boolean allowMainThreadQueries;

    public DatabaseBuilder(Context context, String name) {
        this.context = context;
        this.name = name;
        // enabled starts true, and every other flag starts false.
        this.enabled = true;
        MigrationContainer container = new MigrationContainer(0);
        container.migrations = new HashMap();
        this.migrationContainer = container;
    }

    public final void addMigrations(BaseJob... migrations) {
        // The version set is created on the first call and grows across later calls; duplicate
        // numbers collapse.
        if (this.migrationVersions == null) {
            this.migrationVersions = new HashSet();
        }

        int count = migrations.length;

        for(int index = 0; index < count; ++index) {
            BaseJob migration = migrations[index];
            HashSet versions = this.migrationVersions;
            versions.add(migration.priority);
            versions.add(migration.retryLimit);
        }

        // Register each migration under its start and end keys; a later one replaces an earlier one for the same pair
        MigrationContainer container = this.migrationContainer;
        // Migrations with start 1 and ends 2 and 3 share one TreeMap under key 1, ordered by end.
        for(int index = 0; index < count; ++index) {
            BaseJob migration = migrations[index];
            int start = migration.priority;
            int end = migration.retryLimit;
            HashMap byStart = container.migrations;
            TreeMap byEnd = (TreeMap)byStart.get(start);
            if (byEnd == null) {
                byEnd = new TreeMap();
                byStart.put(start, byEnd);
            }

            BaseJob existing = (BaseJob)byEnd.get(end);
            if (existing != null) {
                // The earlier migration for the same start and end is logged, then replaced by the
                // later one.
                Log.w("ROOM", "Overriding migration " + existing + " with " + migration);
            }

            byEnd.put(end, migration);
        }
    }

}
