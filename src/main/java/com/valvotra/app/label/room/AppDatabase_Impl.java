package com.valvotra.app.label.room;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.n_2;
import androidx.room.u_2;
import androidx.room.util.TableInfo;

import j0.h_2;
import j0.i_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Both tables have an identical ten-column layout. The CREATE statements in j, the expected
 * columns in g and the table names in i must change together, or opening the database fails
 * validation.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked fast-path read sees a fully assigned DAO reference.
     */
    private volatile PrintHisDao printHisDao;
    private volatile CollectDao collectDao;

    /**
     * Returns an instance of the given @[Dao] annotated class.
     */
    @Override
    public CollectDao collectDao() {
        if (collectDao != null) {
            return collectDao;
        } else {
            synchronized (this) {
                // Checked again under the lock: two threads that both saw null get one shared DAO,
                // not two.
                if (collectDao == null) {
                    collectDao = new CollectRoomDao_Impl(this);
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
    public void f() {
        super.c();
        final h_2 _db = super.s().A0();
        try {
            super.e();
            // Neither table has foreign keys, so the order of these deletes does not matter. With
            // AUTOINCREMENT, new ids continue above the highest id used before the clear.
            _db.X("DELETE FROM `PrintHisRoom`");
            _db.X("DELETE FROM `CollectRoom`");
            super.Q();
        } finally {
            super.k();
            // A FULL checkpoint copies the write-ahead log back into the main file. The returned
            // cursor is closed at once because only that side effect is wanted.
            _db.D0("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM rebuilds the file to release pages freed by the deletes. It is skipped
            // whenever c1() reports true.
            if (!_db.c1()) {
                _db.X("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected n_2 i() {
        // Neither map has entries because the schema has no shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These names must match the tables created in a, or the two will disagree.
        return new n_2(this, _shadowTablesMap, _viewTables, "PrintHisRoom",
                "CollectRoom");
    }

    @Override
    @NonNull
    protected i_2 j(@NonNull final androidx.room.f_2 config) {
        final u_2 _openCallback = new u_2(config, new u_2.b_2(1) {
            @Override
            public void a(@NonNull final h_2 _db) {
                // This column list must match the expected columns in g exactly. Any change here
                // without the same change there makes validation fail.
                _db.X("CREATE TABLE IF NOT EXISTS `PrintHisRoom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iconPath` TEXT NOT NULL, `title` TEXT NOT NULL, `time` TEXT NOT NULL, `localId` TEXT NOT NULL, `cloudId` TEXT NOT NULL, `labelType` TEXT NOT NULL, `labelWidth` REAL NOT NULL, `labelHeight` REAL NOT NULL, `orientation` INTEGER NOT NULL)");
                _db.X("CREATE TABLE IF NOT EXISTS `CollectRoom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iconPath` TEXT NOT NULL, `title` TEXT NOT NULL, `time` TEXT NOT NULL, `localId` TEXT NOT NULL, `cloudId` TEXT NOT NULL, `labelType` TEXT NOT NULL, `labelWidth` REAL NOT NULL, `labelHeight` REAL NOT NULL, `orientation` INTEGER NOT NULL)");
                _db.X("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with id 42. The hash stored here must equal
                // the first hash passed at the end of this callback.
                _db.X("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34204d3b6fdeebbd0b92e874ef52f8ae')");
            }

            @Override
            public void b(@NonNull final h_2 _db) {
                // Only the two entity tables are dropped. The callbacks run after the drops, not
                // before.
                _db.X("DROP TABLE IF EXISTS `PrintHisRoom`");
                _db.X("DROP TABLE IF EXISTS `CollectRoom`");
                // The callback list may be null, so each loop is guarded. Size is read once before
                // iterating.
                final List<RoomDatabase.b_2> _callbacks = AppDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void c(@NonNull final h_2 _db) {
                final List<RoomDatabase.b_2> _callbacks = AppDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(@NonNull final h_2 _db) {
                // Field a is assigned before D and the callbacks run, so it is already set when
                // they execute.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.D(_db);
                final List<RoomDatabase.b_2> _callbacks = AppDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(@NonNull final h_2 _db) {
            }

            @Override
            public void f(@NonNull final h_2 _db) {
                g0.b_2.b(_db);
            }

            @Override
            @NonNull
            public u_2.c_2 g(@NonNull final h_2 _db) {
                // Ten expected columns per table: id alone has primary-key position 1, and every
                // column is declared NOT NULL, matching the CREATE statement.
                final HashMap<String, TableInfo.a_2> _columnsPrintHisRoom = new HashMap<String, TableInfo.a_2>(10);
                _columnsPrintHisRoom.put("id", new TableInfo.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsPrintHisRoom.put("iconPath", new TableInfo.a_2("iconPath", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("title", new TableInfo.a_2("title", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("time", new TableInfo.a_2("time", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("localId", new TableInfo.a_2("localId", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("cloudId", new TableInfo.a_2("cloudId", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("labelType", new TableInfo.a_2("labelType", "TEXT", true, 0, null, 1));
                _columnsPrintHisRoom.put("labelWidth", new TableInfo.a_2("labelWidth", "REAL", true, 0, null, 1));
                _columnsPrintHisRoom.put("labelHeight", new TableInfo.a_2("labelHeight", "REAL", true, 0, null, 1));
                _columnsPrintHisRoom.put("orientation", new TableInfo.a_2("orientation", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.c_2> _foreignKeysPrintHisRoom = new HashSet<TableInfo.c_2>(0);
                final HashSet<TableInfo.e_2> _indicesPrintHisRoom = new HashSet<TableInfo.e_2>(0);
                final TableInfo _infoPrintHisRoom = new TableInfo("PrintHisRoom", _columnsPrintHisRoom, _foreignKeysPrintHisRoom, _indicesPrintHisRoom);
                final TableInfo _existingPrintHisRoom = TableInfo.a(_db, "PrintHisRoom");
                // PrintHisRoom is checked first. A mismatch returns immediately, so CollectRoom is
                // not checked at all, and the message shows both expected and found layouts.
                if (!_infoPrintHisRoom.equals(_existingPrintHisRoom)) {
                    return new u_2.c_2(false, "PrintHisRoom(com.valvotra.app.label.room.PrintHisRoom).\n"
                            + " Expected:\n" + _infoPrintHisRoom + "\n"
                            + " Found:\n" + _existingPrintHisRoom);
                }
                final HashMap<String, TableInfo.a_2> _columnsCollectRoom = new HashMap<String, TableInfo.a_2>(10);
                _columnsCollectRoom.put("id", new TableInfo.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsCollectRoom.put("iconPath", new TableInfo.a_2("iconPath", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("title", new TableInfo.a_2("title", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("time", new TableInfo.a_2("time", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("localId", new TableInfo.a_2("localId", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("cloudId", new TableInfo.a_2("cloudId", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("labelType", new TableInfo.a_2("labelType", "TEXT", true, 0, null, 1));
                _columnsCollectRoom.put("labelWidth", new TableInfo.a_2("labelWidth", "REAL", true, 0, null, 1));
                _columnsCollectRoom.put("labelHeight", new TableInfo.a_2("labelHeight", "REAL", true, 0, null, 1));
                _columnsCollectRoom.put("orientation", new TableInfo.a_2("orientation", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.c_2> _foreignKeysCollectRoom = new HashSet<TableInfo.c_2>(0);
                final HashSet<TableInfo.e_2> _indicesCollectRoom = new HashSet<TableInfo.e_2>(0);
                final TableInfo _infoCollectRoom = new TableInfo("CollectRoom", _columnsCollectRoom, _foreignKeysCollectRoom, _indicesCollectRoom);
                final TableInfo _existingCollectRoom = TableInfo.a(_db, "CollectRoom");
                if (!_infoCollectRoom.equals(_existingCollectRoom)) {
                    return new u_2.c_2(false, "CollectRoom(com.valvotra.app.label.room.CollectRoom).\n"
                            + " Expected:\n" + _infoCollectRoom + "\n"
                            + " Found:\n" + _existingCollectRoom);
                }
                // Success is reported only when both tables match their expected layout.
                return new u_2.c_2(true, null);
            }
        }, "34204d3b6fdeebbd0b92e874ef52f8ae", "7a9d45e169f7e064d0eb39ece1ef20c2");
        final i_2.b_2 _sqliteConfig = i_2.b_2.a(config.a)
                .d(config.b)
                .c(_openCallback)
                .b();
        final i_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    public List<f0.c_2> m(
            @NonNull final Map<Class<? extends f0.b_2>, f0.b_2> autoMigrationSpecs) {
        // No automatic migrations are declared, so the list is always empty.
        return new ArrayList<f0.c_2>();
    }

    @Override
    @NonNull
    public Set<Class<? extends f0.b_2>> u() {
        final HashSet<Class<? extends f0.b_2>> _autoMigrationSpecsSet =
                new HashSet<Class<? extends f0.b_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> v() {
        // Each DAO maps to the converter classes its implementation declares it needs.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PrintHisDao.class, PrintHisDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CollectDao.class, CollectRoomDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
