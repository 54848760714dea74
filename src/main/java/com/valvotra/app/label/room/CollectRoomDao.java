package com.valvotra.app.label.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import g0.a_2;
import g0.b_2;
import g0.e_2;

import j0.l_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import s4.p_2;

/**
 * Data access for the CollectRoom table. Unquoted names such as collectroom below refer to the
 * same table, because SQLite table names are case-insensitive.
 */
public final class CollectRoomDao implements CollectDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<CollectRoom> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<CollectRoom> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<CollectRoom> updateAdapter;

    private final SharedSQLiteStatement deleteByLocalIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteOldestStatement;

    public CollectRoomDao(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CollectRoom>(database) {
            @Override
            @NonNull
            protected String e() {
                // nullif turns an id of 0 into NULL, so an entity that was never saved can be
                // passed with id 0 and the database picks its key. Any other id is inserted as
                // given. OR ABORT makes a key or constraint conflict fail the statement and throw
                // instead of replacing the row.
                return "INSERT OR ABORT INTO `CollectRoom` (`id`,`iconPath`,`title`,`time`,`localId`,`cloudId`,`labelType`,`labelWidth`,`labelHeight`,`orientation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(@NonNull final l_2 statement,
                    @NonNull final CollectRoom entity) {
                // Bind indexes follow the column list in the SQL above, starting at 1. Adding,
                // removing or reordering a column means changing both the SQL and every index
                // here.
                statement.G(1, entity.getIdValue());
                if (entity.getIconPathAlias() == null) {
                    statement.K(2);
                } else {
                    statement.B(2, entity.getIconPathAlias());
                }
                if (entity.getTitleValue() == null) {
                    statement.K(3);
                } else {
                    statement.B(3, entity.getTitleValue());
                }
                if (entity.getTimeValue() == null) {
                    statement.K(4);
                } else {
                    statement.B(4, entity.getTimeValue());
                }
                if (entity.getLocalIdValue() == null) {
                    statement.K(5);
                } else {
                    statement.B(5, entity.getLocalIdValue());
                }
                if (entity.getCloudIdAlias() == null) {
                    statement.K(6);
                } else {
                    statement.B(6, entity.getCloudIdAlias());
                }
                if (entity.getLabelTypeValue() == null) {
                    statement.K(7);
                } else {
                    statement.B(7, entity.getLabelTypeValue());
                }
                statement.F(8, entity.getWidthValue());
                statement.F(9, entity.getHeightValue());
                // The boolean is stored as the integer 1 or 0. The readers below map any nonzero
                // value back to true.
                statement.G(10, entity.getOrientation() ? 1L : 0L);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CollectRoom>(database) {
            @Override
            @NonNull
            protected String e() {
                // Rows match on id only, so the other fields of the passed entity have no effect
                // on what is deleted.
                return "DELETE FROM `CollectRoom` WHERE `id` = ?";
            }

            @Override
            protected void i(@NonNull final l_2 statement,
                    @NonNull final CollectRoom entity) {
                statement.G(1, entity.getIdValue());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CollectRoom>(database) {
            @Override
            @NonNull
            protected String e() {
                // The id appears twice: once in SET and once in WHERE. Both take the same value,
                // so an update never moves a row to a new id. An entity whose id matches no row
                // changes nothing.
                return "UPDATE OR ABORT `CollectRoom` SET `id` = ?,`iconPath` = ?,`title` = ?,`time` = ?,`localId` = ?,`cloudId` = ?,`labelType` = ?,`labelWidth` = ?,`labelHeight` = ?,`orientation` = ? WHERE `id` = ?";
            }

            @Override
            protected void i(@NonNull final l_2 statement,
                    @NonNull final CollectRoom entity) {
                statement.G(1, entity.getIdValue());
                if (entity.getIconPathAlias() == null) {
                    statement.K(2);
                } else {
                    statement.B(2, entity.getIconPathAlias());
                }
                if (entity.getTitleValue() == null) {
                    statement.K(3);
                } else {
                    statement.B(3, entity.getTitleValue());
                }
                if (entity.getTimeValue() == null) {
                    statement.K(4);
                } else {
                    statement.B(4, entity.getTimeValue());
                }
                if (entity.getLocalIdValue() == null) {
                    statement.K(5);
                } else {
                    statement.B(5, entity.getLocalIdValue());
                }
                if (entity.getCloudIdAlias() == null) {
                    statement.K(6);
                } else {
                    statement.B(6, entity.getCloudIdAlias());
                }
                if (entity.getLabelTypeValue() == null) {
                    statement.K(7);
                } else {
                    statement.B(7, entity.getLabelTypeValue());
                }
                statement.F(8, entity.getWidthValue());
                statement.F(9, entity.getHeightValue());
                statement.G(10, entity.getOrientation() ? 1L : 0L);
                // The eleventh slot is the WHERE id. It must be the same id bound to slot 1,
                // otherwise the row would be rewritten under a different key.
                statement.G(11, entity.getIdValue());
            }
        };
        this.deleteByLocalIdStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String e() {
                final String query = "DELETE FROM collectroom WHERE localId = ?";
                return query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String e() {
                final String query = "DELETE FROM collectroom";
                return query;
            }
        };
        this.deleteOldestStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String e() {
                // Here "oldest" means lowest id. The subquery picks the ids first, because the
                // outer DELETE carries no ORDER BY or LIMIT of its own.
                final String query = "DELETE FROM collectroom WHERE id IN (SELECT id FROM collectroom ORDER BY id ASC LIMIT ?)";
                return query;
            }
        };
    }

    @Override
    public void insert(final CollectRoom... items) {
        database.d();
        database.e();
        try {
            insertionAdapter.l(items);
            database.Q();
        } finally {
            database.k();
        }
    }

    @Override
    public void delete(final CollectRoom item) {
        database.d();
        database.e();
        try {
            deletionAdapter.j(item);
            database.Q();
        } finally {
            database.k();
        }
    }

    @Override
    public void update(final CollectRoom item) {
        database.d();
        database.e();
        try {
            updateAdapter.j(item);
            database.Q();
        } finally {
            database.k();
        }
    }

    @Override
    public void save(final CollectRoom item) {
        // Delegates to the interface's default implementation.
        CollectDao.DefaultImpls.save(this, item);
    }

    @Override
    public Object deleteAll(final Continuation<? super p_2> $completion) {
        return CoroutinesRoom.c(database, true, new Callable<p_2>() {
            @Override
            @NonNull
            public p_2 call() throws Exception {
                // The outer finally pairs the statement obtained here with the call at the end,
                // even when the delete or the inner steps throw.
                final l_2 stmt = deleteAllStatement.b();
                try {
                    database.e();
                    try {
                        stmt.a0();
                        database.Q();
                        return p_2.a;
                    } finally {
                        database.k();
                    }
                } finally {
                    deleteAllStatement.h(stmt);
                }
            }
        }, $completion);
    }

    @Override
    public void deleteByLocalIds(final List<String> ids) {
        database.d();
        final StringBuilder _stringBuilder = e_2.d();
        _stringBuilder.append("DELETE FROM collectroom WHERE localId IN (");
        final int _inputSize = ids.size();
        // The placeholder count must equal ids.size(), since the loop below binds exactly one
        // argument per item, starting at index 1.
        e_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final l_2 _stmt = database.h(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null item is bound as SQL NULL. Because NULL never compares equal in IN, such an
            // item deletes nothing.
            if (_item == null) {
                _stmt.K(_argIndex);
            } else {
                _stmt.B(_argIndex, _item);
            }
            _argIndex++;
        }
        database.e();
        try {
            _stmt.a0();
            database.Q();
        } finally {
            database.k();
        }
    }

    @Override
    public void deleteOldest(final int count) {
        database.d();
        final l_2 stmt = deleteOldestStatement.b();
        // The argument is bound before the try blocks. The finally at the end still releases the
        // statement whenever the delete itself throws.
        stmt.G(1, count);
        try {
            database.e();
            try {
                stmt.a0();
                database.Q();
            } finally {
                database.k();
            }
        } finally {
            deleteOldestStatement.h(stmt);
        }
    }

    @Override
    public void deleteByLocalId(final String localId) {
        database.d();
        final l_2 stmt = deleteByLocalIdStatement.b();
        if (localId == null) {
            stmt.K(1);
        } else {
            stmt.B(1, localId);
        }
        try {
            database.e();
            try {
                stmt.a0();
                database.Q();
            } finally {
                database.k();
            }
        } finally {
            deleteByLocalIdStatement.h(stmt);
        }
    }

    @Override
    public List<CollectRoom> getAll() {
        final String _sql = "SELECT * FROM collectroom";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 0);
        database.d();
        final Cursor _cursor = b_2.f(database, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. The
            // names must match the SQL column names, for example labelWidth, not the getter names.
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfIconPath = a_2.e(_cursor, "iconPath");
            final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
            final int _cursorIndexOfTime = a_2.e(_cursor, "time");
            final int _cursorIndexOfLocalId = a_2.e(_cursor, "localId");
            final int _cursorIndexOfCloudId = a_2.e(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = a_2.e(_cursor, "labelType");
            final int _cursorIndexOfWidth = a_2.e(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = a_2.e(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = a_2.e(_cursor, "orientation");
            // The list is sized to the row count up front. When the table is empty, an empty list
            // is returned, never null.
            final List<CollectRoom> _result = new ArrayList<CollectRoom>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectRoom _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpIconPath;
                if (_cursor.isNull(_cursorIndexOfIconPath)) {
                    _tmpIconPath = null;
                } else {
                    _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                final String _tmpLocalId;
                if (_cursor.isNull(_cursorIndexOfLocalId)) {
                    _tmpLocalId = null;
                } else {
                    _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                }
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                final String _tmpLabelType;
                if (_cursor.isNull(_cursorIndexOfLabelType)) {
                    _tmpLabelType = null;
                } else {
                    _tmpLabelType = _cursor.getString(_cursorIndexOfLabelType);
                }
                final float _tmpWidth;
                _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
                final float _tmpHeight;
                _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
                final boolean _tmpOrientation;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                // Any nonzero stored value reads as true, matching the 1/0 written on insert and
                // update.
                _tmpOrientation = _tmp != 0;
                _item = new CollectRoom(_tmpId,_tmpIconPath,_tmpTitle,_tmpTime,_tmpLocalId,_tmpCloudId,_tmpLabelType,_tmpWidth,_tmpHeight,_tmpOrientation);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even if building an entity throws partway through the rows.
            _cursor.close();
            _statement.p();
        }
    }

    @Override
    public List<CollectRoom> getPage(final int limit, final int offset) {
        final String _sql = "SELECT * FROM collectroom ORDER BY id DESC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 2);
        int _argIndex = 1;
        // Index 1 is LIMIT and index 2 is OFFSET, in the order they appear in the SQL.
        _statement.G(_argIndex, limit);
        _argIndex = 2;
        _statement.G(_argIndex, offset);
        database.d();
        final Cursor _cursor = b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfIconPath = a_2.e(_cursor, "iconPath");
            final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
            final int _cursorIndexOfTime = a_2.e(_cursor, "time");
            final int _cursorIndexOfLocalId = a_2.e(_cursor, "localId");
            final int _cursorIndexOfCloudId = a_2.e(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = a_2.e(_cursor, "labelType");
            final int _cursorIndexOfWidth = a_2.e(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = a_2.e(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = a_2.e(_cursor, "orientation");
            final List<CollectRoom> _result = new ArrayList<CollectRoom>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectRoom _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpIconPath;
                if (_cursor.isNull(_cursorIndexOfIconPath)) {
                    _tmpIconPath = null;
                } else {
                    _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                final String _tmpLocalId;
                if (_cursor.isNull(_cursorIndexOfLocalId)) {
                    _tmpLocalId = null;
                } else {
                    _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                }
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                final String _tmpLabelType;
                if (_cursor.isNull(_cursorIndexOfLabelType)) {
                    _tmpLabelType = null;
                } else {
                    _tmpLabelType = _cursor.getString(_cursorIndexOfLabelType);
                }
                final float _tmpWidth;
                _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
                final float _tmpHeight;
                _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
                final boolean _tmpOrientation;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                _tmpOrientation = _tmp != 0;
                _item = new CollectRoom(_tmpId,_tmpIconPath,_tmpTitle,_tmpTime,_tmpLocalId,_tmpCloudId,_tmpLabelType,_tmpWidth,_tmpHeight,_tmpOrientation);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.p();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM collectroom";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 0);
        database.d();
        final Cursor _cursor = b_2.f(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.p();
        }
    }

    @Override
    public CollectRoom getByLocalId(final String localId) {
        // LIMIT 1 with no ORDER BY means that if several rows share a localId, the query does not
        // fix which one is returned.
        final String _sql = "SELECT * FROM collectroom WHERE localId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 1);
        int _argIndex = 1;
        if (localId == null) {
            _statement.K(_argIndex);
        } else {
            _statement.B(_argIndex, localId);
        }
        database.d();
        final Cursor _cursor = b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfIconPath = a_2.e(_cursor, "iconPath");
            final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
            final int _cursorIndexOfTime = a_2.e(_cursor, "time");
            final int _cursorIndexOfLocalId = a_2.e(_cursor, "localId");
            final int _cursorIndexOfCloudId = a_2.e(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = a_2.e(_cursor, "labelType");
            final int _cursorIndexOfWidth = a_2.e(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = a_2.e(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = a_2.e(_cursor, "orientation");
            final CollectRoom _result;
            // Only the first row is read. The cursor is not advanced past it.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpIconPath;
                if (_cursor.isNull(_cursorIndexOfIconPath)) {
                    _tmpIconPath = null;
                } else {
                    _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                final String _tmpLocalId;
                if (_cursor.isNull(_cursorIndexOfLocalId)) {
                    _tmpLocalId = null;
                } else {
                    _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                }
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                final String _tmpLabelType;
                if (_cursor.isNull(_cursorIndexOfLabelType)) {
                    _tmpLabelType = null;
                } else {
                    _tmpLabelType = _cursor.getString(_cursorIndexOfLabelType);
                }
                final float _tmpWidth;
                _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
                final float _tmpHeight;
                _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
                final boolean _tmpOrientation;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                _tmpOrientation = _tmp != 0;
                _result = new CollectRoom(_tmpId,_tmpIconPath,_tmpTitle,_tmpTime,_tmpLocalId,_tmpCloudId,_tmpLabelType,_tmpWidth,_tmpHeight,_tmpOrientation);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.p();
        }
    }

    @Override
    public List<CollectRoom> getLatest20() {
        final String _sql = "SELECT * FROM collectroom ORDER BY id DESC LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 0);
        database.d();
        final Cursor _cursor = b_2.f(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfIconPath = a_2.e(_cursor, "iconPath");
            final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
            final int _cursorIndexOfTime = a_2.e(_cursor, "time");
            final int _cursorIndexOfLocalId = a_2.e(_cursor, "localId");
            final int _cursorIndexOfCloudId = a_2.e(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = a_2.e(_cursor, "labelType");
            final int _cursorIndexOfWidth = a_2.e(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = a_2.e(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = a_2.e(_cursor, "orientation");
            final List<CollectRoom> _result = new ArrayList<CollectRoom>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectRoom _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpIconPath;
                if (_cursor.isNull(_cursorIndexOfIconPath)) {
                    _tmpIconPath = null;
                } else {
                    _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                final String _tmpLocalId;
                if (_cursor.isNull(_cursorIndexOfLocalId)) {
                    _tmpLocalId = null;
                } else {
                    _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                }
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                final String _tmpLabelType;
                if (_cursor.isNull(_cursorIndexOfLabelType)) {
                    _tmpLabelType = null;
                } else {
                    _tmpLabelType = _cursor.getString(_cursorIndexOfLabelType);
                }
                final float _tmpWidth;
                _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
                final float _tmpHeight;
                _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
                final boolean _tmpOrientation;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                _tmpOrientation = _tmp != 0;
                _item = new CollectRoom(_tmpId,_tmpIconPath,_tmpTitle,_tmpTime,_tmpLocalId,_tmpCloudId,_tmpLabelType,_tmpWidth,_tmpHeight,_tmpOrientation);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.p();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }
}
