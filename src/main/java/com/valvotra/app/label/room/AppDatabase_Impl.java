/*
 * Room's implementation of AppDatabase for schema version 1, with the tables PrintHisRoom and
 * CollectRoom. Room calls createOpenHelper when the database is built. The delegate then creates
 * the tables, supplies the expected schema that Room compares with the tables on disk, and on each
 * open stores the connection and starts the invalidation tracker before user callbacks run. The
 * two DAO getters build one DAO each on first use and return that cached object afterwards.
 * clearAllTables empties both tables in one transaction, then checkpoints the log and shrinks the
 * file.
 */
package com.valvotra.app.label.room;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Both tables have an identical ten-column layout. The CREATE statements in createAllTables, the
 * expected columns in onValidateSchema and the table names in createInvalidationTracker must change
 * together, or opening the database fails validation.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO instances, null until first requested. They are volatile so that a reference set
     * under the lock by one thread is seen fully built by threads reading it outside the lock.
     */
    private volatile PrintHisDao printHisDao;
    private volatile CollectDao collectDao;

    /**
     * Returns an instance of the given @[Dao] annotated class.
     */
    @Override
    public CollectDao collectDao() {
        // Fast path: once the DAO is cached, it is returned without taking the lock.
        if (collectDao != null) {
            return collectDao;
        } else {
            // Both DAO getters lock on this database object, so a thread building one DAO also
            // blocks a first call to the other.
            synchronized (this) {
                // Rechecked under the lock because two threads can both pass the outer null test.
                // Only the first to enter builds the DAO; the second returns that same object.
                if (collectDao == null) {
                    collectDao = new CollectRoomDao(this);
                }
                return collectDao;
            }
        }
    }

    /**
     * Returns an instance of the given @[Dao] annotated class.
     */
    @Override
    public PrintHisDao printHisDao() {
        // Same once-only lazy construction as collectDao, for the print history DAO.
        if (printHisDao != null) {
            return printHisDao;
        } else {
            synchronized (this) {
                if (printHisDao == null) {
                    printHisDao = new PrintHisDaoImpl(this);
                }
                return printHisDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check throws on the UI thread unless the builder enabled
        // allowMainThreadQueries, which DatabaseProvider does.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction. If the second DELETE throws,
            // setTransactionSuccessful is never reached, so endTransaction rolls back the first
            // and neither table is emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `PrintHisRoom`");
            _db.execSQL("DELETE FROM `CollectRoom`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when a delete failed. A FULL checkpoint copies the write-ahead log into
            // the main file, and the cursor is closed at once because only the side effect is
            // wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM rebuilds the file to release pages freed by the deletes. It is skipped
            // while a transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps start empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These names must match the tables created in createAllTables, or the two will disagree.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PrintHisRoom",
                "CollectRoom");
    }

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The 1 given to the delegate is the schema version. The first hash string after the
        // delegate must equal the one createAllTables stores in room_master_table, or Room refuses
        // to open the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // This column list must match the expected columns in onValidateSchema. Any change here
                // without the same change there makes validation fail.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PrintHisRoom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iconPath` TEXT NOT NULL, `title` TEXT NOT NULL, `time` TEXT NOT NULL, `localId` TEXT NOT NULL, `cloudId` TEXT NOT NULL, `labelType` TEXT NOT NULL, `labelWidth` REAL NOT NULL, `labelHeight` REAL NOT NULL, `orientation` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CollectRoom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iconPath` TEXT NOT NULL, `title` TEXT NOT NULL, `time` TEXT NOT NULL, `localId` TEXT NOT NULL, `cloudId` TEXT NOT NULL, `labelType` TEXT NOT NULL, `labelWidth` REAL NOT NULL, `labelHeight` REAL NOT NULL, `orientation` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the identity hash in a single fixed row. INSERT OR REPLACE keeps one row
                // even if this runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34204d3b6fdeebbd0b92e874ef52f8ae')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // Drops only the two entity tables, leaving room_master_table. Registered
                // callbacks are then told of the destructive migration on the same connection, and
                // the null check skips that step when there is no callback list.
                _db.execSQL("DROP TABLE IF EXISTS `PrintHisRoom`");
                _db.execSQL("DROP TABLE IF EXISTS `CollectRoom`");
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
                // Forwards first-time creation to each registered callback in list order.
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the invalidation tracker starts and the callbacks run, so it is already set when
                // they execute.
                AppDatabase_Impl.this.mDatabase = _db;
                // Starts change tracking on this connection, so observers of PrintHisRoom and
                // CollectRoom are notified of writes.
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
                // Runs before any migration step and removes Room's FTS sync triggers, if there
                // are any.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
                // Expected shape of PrintHisRoom, matching its CREATE statement column for column.
                final HashMap<String, TableInfo.Column> _columnsPrintHisRoom = new HashMap<String, TableInfo.Column>(10);
                // Column arguments: name, SQLite type, NOT NULL flag, primary-key position, and no
                // default value. The position is 1 for id and 0 for columns outside the key.
                _columnsPrintHisRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPrintHisRoom.put("iconPath", new TableInfo.Column("iconPath", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("localId", new TableInfo.Column("localId", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("cloudId", new TableInfo.Column("cloudId", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("labelType", new TableInfo.Column("labelType", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("labelWidth", new TableInfo.Column("labelWidth", "REAL", true, 0, null, 1));
                _columnsPrintHisRoom.put("labelHeight", new TableInfo.Column("labelHeight", "REAL", true, 0, null, 1));
                _columnsPrintHisRoom.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPrintHisRoom = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPrintHisRoom = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPrintHisRoom = new TableInfo("PrintHisRoom", _columnsPrintHisRoom, _foreignKeysPrintHisRoom, _indicesPrintHisRoom);
                // Reads the actual table from the open database. An added or missing column, a
                // changed type or nullability, or any foreign key makes it unequal to the expected
                // table.
                final TableInfo _existingPrintHisRoom = TableInfo.read(_db, "PrintHisRoom");
                if (!_infoPrintHisRoom.equals(_existingPrintHisRoom)) {
                    // Returns at the first mismatching table, so a bad PrintHisRoom means
                    // CollectRoom is never checked. The message prints the expected and found
                    // descriptions for comparison.
                    return new RoomOpenHelper.ValidationResult(false, "PrintHisRoom(com.valvotra.app.label.room.PrintHisRoom).\n"
                            + " Expected:\n" + _infoPrintHisRoom + "\n"
                            + " Found:\n" + _existingPrintHisRoom);
                }
                // CollectRoom is checked against the same ten columns as PrintHisRoom.
                final HashMap<String, TableInfo.Column> _columnsCollectRoom = new HashMap<String, TableInfo.Column>(10);
                _columnsCollectRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCollectRoom.put("iconPath", new TableInfo.Column("iconPath", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("localId", new TableInfo.Column("localId", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("cloudId", new TableInfo.Column("cloudId", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("labelType", new TableInfo.Column("labelType", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("labelWidth", new TableInfo.Column("labelWidth", "REAL", true, 0, null, 1));
                _columnsCollectRoom.put("labelHeight", new TableInfo.Column("labelHeight", "REAL", true, 0, null, 1));
                _columnsCollectRoom.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCollectRoom = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCollectRoom = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCollectRoom = new TableInfo("CollectRoom", _columnsCollectRoom, _foreignKeysCollectRoom, _indicesCollectRoom);
                final TableInfo _existingCollectRoom = TableInfo.read(_db, "CollectRoom");
                if (!_infoCollectRoom.equals(_existingCollectRoom)) {
                    return new RoomOpenHelper.ValidationResult(false, "CollectRoom(com.valvotra.app.label.room.CollectRoom).\n"
                            + " Expected:\n" + _infoCollectRoom + "\n"
                            + " Found:\n" + _existingCollectRoom);
                }
                // Reached only when both tables match; the null message means there is no error.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "34204d3b6fdeebbd0b92e874ef52f8ae", "7a9d45e169f7e064d0eb39ece1ef20c2");
        // Wraps the callback in a helper configured with the database name from the builder. The
        // factory in the configuration decides which SQLite helper implementation is created.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so none runs on its own.
        return new ArrayList<Migration>();
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The set is empty because no auto-migration specs are required.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet =
                new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports needing, so
        // Room can check them against the converters registered on the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PrintHisDao.class, PrintHisDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CollectDao.class, CollectRoomDao.getRequiredConverters());
        return _typeConvertersMap;
    }
}
