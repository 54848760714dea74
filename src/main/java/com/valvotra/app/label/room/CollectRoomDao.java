/*
 * Keeps rows of the collectroom SQLite table in step with CollectRoom objects through a Room
 * database, covering insert, update, delete by key or by localId, trimming the lowest ids, and
 * several read queries. Each write binds entity fields to positional placeholders in one fixed
 * ten-column order, wraps the statement in its own transaction and ends that transaction in a
 * finally block, so a thrown error rolls the write back. Reads map each cursor row into the
 * ten-argument CollectRoom constructor in the same column order, then close the cursor and release
 * the pooled query. The blocking methods refuse to run inside a suspending transaction, while
 * deleteAll is a suspending call routed through CoroutinesRoom.
 */
package com.valvotra.app.label.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements CollectDao over a single RoomDatabase. The constructor prepares the entity adapters
 * and reusable delete statements once, and every method after that draws on them or builds its own
 * query. Column names, their order in the SQL strings and the bind indexes must stay in agreement
 * across the insert, update and read paths, because a mismatch would put values into the wrong
 * columns without any error.
 */
public final class CollectRoomDao implements CollectDao {
    /**
     * Database that owns every transaction, compiled statement and cursor used here.
     */
    private final RoomDatabase database;

    /**
     * Writes whole entities with INSERT OR ABORT; it is used only by insert.
     */
    private final EntityInsertionAdapter<CollectRoom> insertionAdapter;

    /**
     * Deletes an entity by matching its id column alone.
     */
    private final EntityDeletionOrUpdateAdapter<CollectRoom> deletionAdapter;

    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<CollectRoom> updateAdapter;

    /**
     * Compiled once and reused. A caller must acquire it, bind its argument and release it in a
     * finally block, or the next acquire has to compile a fresh copy.
     */
    private final SharedSQLiteStatement deleteByLocalIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reusable statement whose single argument is the number of lowest-id rows to remove.
     */
    private final SharedSQLiteStatement deleteOldestStatement;

    /**
     * Builds the adapters and shared statements up front, so the SQL in each createQuery is
     * compiled on first use rather than on every call.
     */
    public CollectRoomDao(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CollectRoom>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity that has never been saved can be
                // passed with id 0. For an INTEGER PRIMARY KEY column, SQLite then assigns a fresh
                // rowid instead of storing 0. OR ABORT makes a constraint conflict throw instead
                // of replacing the existing row.
                return "INSERT OR ABORT INTO `CollectRoom` (`id`,`iconPath`,`title`,`time`,`localId`,`cloudId`,`labelType`,`labelWidth`,`labelHeight`,`orientation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final CollectRoom entity) {
                // Placeholder 1 gets the raw id, and nullif in the SQL decides whether it becomes
                // NULL. For example, id 0 inserts as NULL and id 7 inserts as 7.
                statement.bindLong(1, entity.getIdValue());
                // Each nullable string column is bound as SQL NULL when its getter returns null,
                // because bindString does not accept null.
                if (entity.getIconPathAlias() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIconPathAlias());
                }
                if (entity.getTitleValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitleValue());
                }
                if (entity.getTimeValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTimeValue());
                }
                if (entity.getLocalIdValue() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLocalIdValue());
                }
                if (entity.getCloudIdAlias() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCloudIdAlias());
                }
                if (entity.getLabelTypeValue() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getLabelTypeValue());
                }
                // The widths and heights are bound through bindDouble. Getting them back goes
                // through getFloat in the read methods, so a value set from a float survives the
                // round trip.
                statement.bindDouble(8, entity.getWidthValue());
                statement.bindDouble(9, entity.getHeightValue());
                // The boolean is stored as the integer 1 or 0. The read methods turn any nonzero
                // value back into true.
                statement.bindLong(10, entity.getOrientation() ? 1L : 0L);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CollectRoom>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only the primary key is matched, so the entity's other fields have no effect on
                // which row is removed.
                return "DELETE FROM `CollectRoom` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final CollectRoom entity) {
                // Binds the id alone. A CollectRoom whose id matches no row deletes nothing and
                // throws nothing.
                statement.bindLong(1, entity.getIdValue());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CollectRoom>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // The SET clause includes id and the WHERE clause matches on id, with both taking
                // the same value. The row's key therefore stays the same and only its other
                // columns change.
                return "UPDATE OR ABORT `CollectRoom` SET `id` = ?,`iconPath` = ?,`title` = ?,`time` = ?,`localId` = ?,`cloudId` = ?,`labelType` = ?,`labelWidth` = ?,`labelHeight` = ?,`orientation` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final CollectRoom entity) {
                // Indexes 1 through 10 follow the SET column order exactly, matching the insert
                // binding.
                statement.bindLong(1, entity.getIdValue());
                if (entity.getIconPathAlias() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIconPathAlias());
                }
                if (entity.getTitleValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitleValue());
                }
                if (entity.getTimeValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTimeValue());
                }
                if (entity.getLocalIdValue() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLocalIdValue());
                }
                if (entity.getCloudIdAlias() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCloudIdAlias());
                }
                if (entity.getLabelTypeValue() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getLabelTypeValue());
                }
                statement.bindDouble(8, entity.getWidthValue());
                statement.bindDouble(9, entity.getHeightValue());
                statement.bindLong(10, entity.getOrientation() ? 1L : 0L);
                // Placeholder 11 is the WHERE id. Binding the same id here as in placeholder 1 is
                // what targets the existing row. An entity with an id that is not stored updates
                // nothing.
                statement.bindLong(11, entity.getIdValue());
            }
        };
        this.deleteByLocalIdStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                // A null localId never matches here, since the comparison localId = NULL is never
                // true in SQL.
                final String query = "DELETE FROM collectroom WHERE localId = ?";
                return query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                final String query = "DELETE FROM collectroom";
                return query;
            }
        };
        this.deleteOldestStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                // The subquery picks the ids in ascending order, which means the lowest,
                // earliest-assigned ids first, and the outer DELETE removes them. A count of 3
                // removes the three smallest ids and a count of 0 removes nothing. SQLite treats a
                // negative LIMIT as having no bound, so it would remove every row.
                final String query = "DELETE FROM collectroom WHERE id IN (SELECT id FROM collectroom ORDER BY id ASC LIMIT ?)";
                return query;
            }
        };
    }

    /**
     * All given items are inserted in one transaction. If any item aborts on a constraint, the
     * exception skips setTransactionSuccessful, and endTransaction then rolls back the items
     * already inserted in this call.
     */
    @Override
    public void insert(final CollectRoom... items) {
        // Throws if this blocking call is made from inside a coroutine-based Room transaction,
        // where it could deadlock the transaction thread.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached. Otherwise it
            // rolls back, which is why the success mark is the last step inside try.
            database.endTransaction();
        }
    }

    /**
     * Removes the row with the item's id, inside its own transaction.
     */
    @Override
    public void delete(final CollectRoom item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites the stored row that has the item's id, inside its own transaction.
     */
    @Override
    public void update(final CollectRoom item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Hands this DAO instance to the interface's shared body, so whatever that body calls runs
     * against the methods of this class.
     */
    @Override
    public void insertAndTrim(final CollectRoom item) {
        // Delegates to the interface's default implementation.
        CollectDao.DefaultImpls.insertAndTrim(this, item);
    }

    /**
     * Suspending delete of every row in the table. The returned Object follows the Kotlin
     * continuation convention instead of being a plain result.
     */
    @Override
    public Object deleteAll(final Continuation<? super Unit> $completion) {
        // The true flag asks Room to run the Callable in its transaction context, off the calling
        // thread, and to resume $completion when it finishes.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // Borrows the shared DELETE statement. The outer finally returns it even when the
                // delete throws.
                final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        // Unit is returned inside try, so the inner finally still ends the
                        // transaction as a commit before the value reaches the coroutine.
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteAllStatement.release(stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes all rows whose localId appears in the list, in one statement and one transaction.
     */
    @Override
    public void deleteByLocalIds(final List<String> ids) {
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM collectroom WHERE localId IN (");
        final int _inputSize = ids.size();
        // Adds one ? per list element, separated by commas. For example, three ids give IN
        // (?,?,?). An empty list gives IN (), which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call instead of being shared, because the number of placeholders
        // depends on the list size.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null element is bound as NULL. It can never match, since localId IN (NULL) is not
            // true for any row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            // Placeholders are 1-based and follow list order, so the first id fills the first ?
            // inside the parentheses.
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes the count rows with the lowest ids in one transaction. See the shared statement for
     * how zero and negative counts behave.
     */
    @Override
    public void deleteOldest(final int count) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteOldestStatement.acquire();
        // Binding happens before the try, so an exception while binding would skip the release in
        // the finally below.
        stmt.bindLong(1, count);
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Returns the statement for reuse by the next call to deleteOldest.
            deleteOldestStatement.release(stmt);
        }
    }

    /**
     * Deletes every row whose localId equals the argument, not just the first match.
     */
    @Override
    public void deleteByLocalId(final String localId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteByLocalIdStatement.acquire();
        // Passing null binds NULL, so the delete runs and removes no rows.
        if (localId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, localId);
        }
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteByLocalIdStatement.release(stmt);
        }
    }

    /**
     * Loads the whole table into memory as CollectRoom objects.
     */
    @Override
    public List<CollectRoom> getAll() {
        // Without ORDER BY, the row order is whatever SQLite produces. Callers should not depend
        // on it.
        final String _sql = "SELECT * FROM collectroom";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // The query is run only after the assertion, so a misuse fails before any cursor is
        // opened.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved once before the loop. A missing column throws right
            // away instead of yielding wrong data for every row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            // Sized from the cursor's row count, so adding the rows never has to grow the list.
            final List<CollectRoom> _result = new ArrayList<CollectRoom>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectRoom _item;
                final long _tmpId;
                // The id is read as a plain long, because the entity takes a non-null primitive
                // id.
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
                // A NULL in width or height is read by getFloat as 0 rather than raising an error.
                _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
                final float _tmpHeight;
                _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
                final boolean _tmpOrientation;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOrientation);
                // Any nonzero stored value means true, so 1 and also any other nonzero integer map
                // to true.
                _tmpOrientation = _tmp != 0;
                // Arguments follow the same ten-column order used by the insert and update
                // bindings.
                _item = new CollectRoom(_tmpId,_tmpIconPath,_tmpTitle,_tmpTime,_tmpLocalId,_tmpCloudId,_tmpLabelType,_tmpWidth,_tmpHeight,_tmpOrientation);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query both happen in finally, including
            // when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one page, newest id first. For example, limit 10 and offset 20 skip the 20 highest
     * ids and return the next 10. Rows inserted between calls shift which rows later pages
     * contain.
     */
    @Override
    public List<CollectRoom> getPage(final int limit, final int offset) {
        // Ordering by id DESC gives the pages a stable order, which paging by LIMIT and OFFSET
        // needs.
        final String _sql = "SELECT * FROM collectroom ORDER BY id DESC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // limit fills the first ? and offset the second, in the order they appear in the SQL.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        _statement.bindLong(_argIndex, offset);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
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
            _statement.release();
        }
    }

    /**
     * Returns the number of rows currently in the table.
     */
    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM collectroom";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields one row, so the fallback of 0 is reached only if the cursor
            // unexpectedly comes back empty.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up a single row by localId and returns null when none matches.
     */
    @Override
    public CollectRoom getByLocalId(final String localId) {
        // LIMIT 1 with no ORDER BY means that if several rows share a localId, which one is
        // returned is unspecified.
        final String _sql = "SELECT * FROM collectroom WHERE localId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null localId is bound as NULL, which matches nothing, so the result is null.
        if (localId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final CollectRoom _result;
            // moveToFirst is false for an empty result, and that case leads to the null return
            // below.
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
            _statement.release();
        }
    }

    /**
     * Returns at most the 20 rows with the highest ids, highest first, giving the same rows as
     * getPage(20, 0).
     */
    @Override
    public List<CollectRoom> getLatest20() {
        // The row cap is fixed in the SQL, so this query takes no arguments.
        final String _sql = "SELECT * FROM collectroom ORDER BY id DESC LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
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
            _statement.release();
        }
    }

    /**
     * Returns an empty list because every column maps directly to a long, String, float or boolean
     * field, so no type converters are needed.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }
}
