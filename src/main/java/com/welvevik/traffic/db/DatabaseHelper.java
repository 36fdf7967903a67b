/*
 * Opens the app's SQLite database through SQLiteOpenHelper and leaves all schema SQL to a
 * DataProvider. A new writable database gets tables, then views, then the provider's upgrade hook.
 * An upgrade clears the loaded flags in DbLoadedPrefs, runs the downgrade hook, drops and rebuilds
 * tables and views, then runs the upgrade hook again, so stored rows do not survive a version
 * bump.
 */
package com.welvevik.traffic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvevik.traffic.DbLoadedPrefs;
import com.welvevik.traffic.util.TrafficLog;

import java.util.Locale;

class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Source of the create, drop and hook calls that both open callbacks make.
     */
    final DataProvider provider;

    DatabaseHelper(DataProvider provider, Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);

        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        TrafficLog.logVerbose(TrafficLog.MASK_DB);

        if (db == null) {
            TrafficLog.logError(TrafficLog.MASK_DB, "DB null!");
        } else {
            try {
                // A read-only database only has its locale set; tables and views are created only
                // on a writable one.
                if (db.isReadOnly()) {
                    db.setLocale(new Locale("ru", "RU"));
                } else {
                    provider.createTables(db);
                    provider.createViews(db);
                    provider.onUpgradeHook(db);
                }
            } catch (Exception e) {
                // Errors are logged and rethrown, so the schema is rolled back and the version
                // stays unset until an open succeeds.
                TrafficLog.logException(TrafficLog.MASK_DB, e);
                throw e;
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        TrafficLog.logVerbose(TrafficLog.MASK_DB, oldVersion, newVersion);

        if (db == null) {
            TrafficLog.logError(TrafficLog.MASK_DB, "DB null!");
        } else {
            try {
                // The loaded flags are cleared first, so nothing records a data set as loaded once
                // the tables are rebuilt empty.
                DbLoadedPrefs.setRoutesLoaded(false);
                DbLoadedPrefs.setStationsLoaded(false);
                DbLoadedPrefs.setVehiclesLoaded(false);
                DbLoadedPrefs.setRouteStationsLoaded(false);
                DbLoadedPrefs.setStationsScheduleLoaded(false);

                // The downgrade hook runs before the drops, while the old tables and views still
                // exist.
                provider.onDowngradeHook(db);

                provider.dropTables(db);
                provider.dropViews(db);

                provider.createTables(db);
                provider.createViews(db);

                provider.onUpgradeHook(db);
            } catch (Exception e) {
                TrafficLog.logException(TrafficLog.MASK_DB, e);
                // Rethrowing lets SQLiteOpenHelper abort the open, so the version is not raised
                // over a half-built schema.
                throw e;
            }
        }
    }
}
