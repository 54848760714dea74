/*
 * Stores and reads print history rows for the PrintHistoryRoom entity in one SQLite table through
 * Room. The constructor builds the write statements once, as adapters and shared statements that
 * later calls reuse. Each blocking write runs inside its own transaction and hands its statement
 * back in a finally block; deleteAll follows the same pattern as a suspend call. The read methods
 * turn cursor rows back into PrintHistoryRoom objects, using the same ten columns the insert and
 * update adapters bind. The id serves as age: getPage and getLatest20 treat higher ids as newer,
 * and deleteOldest removes the lowest ids first.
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

public final class PrintHisDaoImpl implements PrintHisDao {
    /**
     * The Room database that every adapter, shared statement and query in this DAO runs against.
     * It also supplies the transaction calls that each write method wraps around its statement.
     */
    private final RoomDatabase database;
    /**
     * Binds all ten entity fields into the insert statement, one placeholder per column. The table
     * name is written in mixed case here and in lower case in the other queries; SQLite ignores
     * case in table names, so they all refer to the same table.
     */
    private final EntityInsertionAdapter<PrintHistoryRoom> insertionAdapter;
    /**
     * Deletes rows by id alone, so only the entity's id matters when it is passed to delete.
     */
    private final EntityDeletionOrUpdateAdapter<PrintHistoryRoom> deletionAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<PrintHistoryRoom> updateAdapter;
    /**
     * Each of these statements is compiled once and reused. acquire hands out the cached
     * statement, and release must follow in a finally block so the next caller can reuse it rather
     * than compiling a new one.
     */
    private final SharedSQLiteStatement deleteByLocalIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteOldestStatement;

    public PrintHisDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<PrintHistoryRoom>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity that still has id 0 is
                // inserted without an explicit key; any other id is stored as given. OR ABORT
                // makes a constraint conflict, such as a duplicate id, raise an exception instead
                // of replacing the row.
                return "INSERT OR ABORT INTO `PrintHisRoom` (`id`,`iconPath`,`title`,`time`,`localId`,`cloudId`,`labelType`,`labelWidth`,`labelHeight`,`orientation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull PrintHistoryRoom value) {
                bindEntity(statement, value);
            }

            protected void bindEntity(@NonNull SupportSQLiteStatement statement, @NonNull PrintHistoryRoom value) {
                // The placeholder numbers must match the column order in createQuery: 1 id, 2
                // iconPath, 3 title, 4 time, 5 localId, 6 cloudId, 7 labelType, 8 width, 9 height,
                // 10 orientation. If a column is added to the query without a matching bind here,
                // values shift into the wrong columns.
                statement.bindLong(1, value.getIdentifier());
                // The six text fields may be null. Each null is bound as SQL NULL, because
                // bindString does not accept a null value.
                if (value.getIconPathValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconPathValue());
                }
                if (value.getTitleValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitleValue());
                }
                if (value.getTimeValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTimeValue());
                }
                if (value.getLocalIdValue() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLocalIdValue());
                }
                if (value.getCloudIdValue() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCloudIdValue());
                }
                if (value.getLabelTypeValue() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getLabelTypeValue());
                }
                statement.bindDouble(8, value.getLabelWidthValue());
                statement.bindDouble(9, value.getLabelHeightValue());
                // Orientation is stored as 1 for true and 0 for false. getAll and the other
                // readers treat any nonzero value as true.
                statement.bindLong(10, value.getOrientation() ? 1L : 0L);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PrintHistoryRoom>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `PrintHisRoom` WHERE `id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull PrintHistoryRoom value) {
                bindEntity(statement, value);
            }

            protected void bindEntity(@NonNull SupportSQLiteStatement statement, @NonNull PrintHistoryRoom value) {
                statement.bindLong(1, value.getIdentifier());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PrintHistoryRoom>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `PrintHisRoom` SET `id` = ?,`iconPath` = ?,`title` = ?,`time` = ?,`localId` = ?,`cloudId` = ?,`labelType` = ?,`labelWidth` = ?,`labelHeight` = ?,`orientation` = ? WHERE `id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull PrintHistoryRoom value) {
                bindEntity(statement, value);
            }

            protected void bindEntity(@NonNull SupportSQLiteStatement statement, @NonNull PrintHistoryRoom value) {
                // The id is bound twice. Placeholder 1 writes it into the id column and
                // placeholder 11 selects the row, so an update keeps the same key and changes only
                // the other nine columns. If no row has that id, nothing changes.
                statement.bindLong(1, value.getIdentifier());
                if (value.getIconPathValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconPathValue());
                }
                if (value.getTitleValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitleValue());
                }
                if (value.getTimeValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTimeValue());
                }
                if (value.getLocalIdValue() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLocalIdValue());
                }
                if (value.getCloudIdValue() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCloudIdValue());
                }
                if (value.getLabelTypeValue() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getLabelTypeValue());
                }
                statement.bindDouble(8, value.getLabelWidthValue());
                statement.bindDouble(9, value.getLabelHeightValue());
                statement.bindLong(10, value.getOrientation() ? 1L : 0L);
                statement.bindLong(11, value.getIdentifier());
            }
        };
        this.deleteByLocalIdStatement = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            @NonNull
            public String createQuery() {
                return "DELETE FROM printhisroom WHERE localId = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            @NonNull
            public String createQuery() {
                return "DELETE FROM printhisroom";
            }
        };
        this.deleteOldestStatement = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            @NonNull
            public String createQuery() {
                // Deletes the ? rows with the lowest ids. With ids 1 to 25 and a limit of 5, rows
                // 1 to 5 are removed. In SQLite a negative LIMIT means no limit, so a negative
                // value here deletes every row.
                return "DELETE FROM printhisroom WHERE id IN (SELECT id FROM printhisroom ORDER BY id ASC LIMIT ?)";
            }
        };
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public void insertAndTrim(final PrintHistoryRoom data) {
        // Forwards to the default method body that PrintHisDao provides. This DAO is passed in, so
        // any insert, count or delete that body makes runs through the methods below.
        PrintHisDao.DefaultImpls.insertAndTrim(this, data);
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public void insert(final PrintHistoryRoom... data) {
        // Room's check that this blocking call is not made from inside a coroutine transaction
        // running on another context. If it is, the check throws before the database is touched.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(data);
            // Only a call that reaches this line commits. endTransaction in the finally block then
            // either commits or rolls back, and it runs on both paths so the transaction never
            // stays open.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public void delete(final PrintHistoryRoom data) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the entity's id and runs the delete. An entity whose id matches no row
            // deletes nothing and raises no error.
            this.deletionAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public void update(final PrintHistoryRoom data) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The update runs inside the same begin, mark-successful and end sequence as insert,
            // so a failed UPDATE OR ABORT leaves the row as it was.
            this.updateAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            @NonNull
            public Unit call() throws Exception {
                // The shared statement is acquired outside the transaction and released in the
                // outer finally. That way it is handed back even if beginTransaction or the delete
                // throws.
                SupportSQLiteStatement statement = PrintHisDaoImpl.this.deleteAllStatement.acquire();
                try {
                    PrintHisDaoImpl.this.database.beginTransaction();
                    try {
                        // DELETE with no WHERE clause removes every row in the table. Ids that
                        // were already used are not reset by this statement.
                        statement.executeUpdateDelete();
                        PrintHisDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PrintHisDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    PrintHisDaoImpl.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public int count() {
        // COUNT(*) takes no arguments, so the pooled query is acquired with zero bind slots.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM printhisroom", 0);
        this.database.assertNotSuspendingTransaction();
        // The false argument returns the cursor without copying it into memory first, and the null
        // means the query cannot be cancelled.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // COUNT(*) always yields one row, but the 0 fallback also covers a cursor that has no
            // first row. The cursor and the pooled query are released on every path, including
            // when an exception is rethrown.
            if (_cursor.moveToFirst()) {
                int _result = _cursor.getInt(0);
                _cursor.close();
                _statement.release();
                return _result;
            }
            _cursor.close();
            _statement.release();
            return 0;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public void deleteOldest(int limit) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteOldestStatement.acquire();
        // limit is bound before the transaction starts. The same bound statement is then run once
        // and released in the outer finally.
        _stmt.bindLong(1, limit);
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteOldestStatement.release(_stmt);
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public void deleteByLocalIds(List<String> localIds) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM printhisroom WHERE localId IN (");
        // The placeholder count comes from the list size, which must match the number of binds in
        // the loop below. A list that changes size between these steps would misalign them.
        StringUtil.appendPlaceholders(_stringBuilder, localIds.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : localIds) {
            // A null element is bound as NULL. Because localId = NULL is never true in SQL, such
            // an element matches no row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.beginTransaction();
        try {
            // All matching rows are removed in one statement inside one transaction, so either
            // every listed id is deleted or, on failure, none are.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public void deleteByLocalId(String localId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByLocalIdStatement.acquire();
        // Passing null binds NULL, which the = comparison never matches, so a null localId deletes
        // nothing.
        if (localId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, localId);
        }
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByLocalIdStatement.release(_stmt);
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public List<PrintHistoryRoom> getAll() {
        // The query has no ORDER BY, so rows come back in whatever order SQLite scans the table.
        // Callers that need newest-first order use getPage or getLatest20.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM printhisroom", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column makes
            // getColumnIndexOrThrow throw, which the catch passes on after closing the cursor and
            // releasing the query.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfIconPathValue = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            int _cursorIndexOfTitleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTimeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfLocalIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            int _cursorIndexOfCloudIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            int _cursorIndexOfLabelTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            int _cursorIndexOfLabelWidthValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            int _cursorIndexOfLabelHeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            // The list is sized from the cursor's row count, so an empty table returns an empty
            // list, never null.
            List<PrintHistoryRoom> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpIdentifier = _cursor.getLong(_cursorIndexOfId);
                // Nullable text columns are checked with isNull first, so SQL NULL comes back as
                // Java null rather than being converted by getString.
                String _tmpIconPathValue = _cursor.isNull(_cursorIndexOfIconPathValue) ? null : _cursor.getString(_cursorIndexOfIconPathValue);
                String _tmpTitleValue = _cursor.isNull(_cursorIndexOfTitleValue) ? null : _cursor.getString(_cursorIndexOfTitleValue);
                String _tmpTimeValue = _cursor.isNull(_cursorIndexOfTimeValue) ? null : _cursor.getString(_cursorIndexOfTimeValue);
                String _tmpLocalIdValue = _cursor.isNull(_cursorIndexOfLocalIdValue) ? null : _cursor.getString(_cursorIndexOfLocalIdValue);
                String _tmpCloudIdValue = _cursor.isNull(_cursorIndexOfCloudIdValue) ? null : _cursor.getString(_cursorIndexOfCloudIdValue);
                String _tmpLabelTypeValue = _cursor.isNull(_cursorIndexOfLabelTypeValue) ? null : _cursor.getString(_cursorIndexOfLabelTypeValue);
                // Width and height are written with bindDouble and read back with getFloat, so a
                // value that started as a float round-trips unchanged.
                float _tmpLabelWidthValue = _cursor.getFloat(_cursorIndexOfLabelWidthValue);
                float _tmpLabelHeightValue = _cursor.getFloat(_cursorIndexOfLabelHeightValue);
                boolean _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation) != 0;
                PrintHistoryRoom _item = new PrintHistoryRoom(_tmpIdentifier, _tmpIconPathValue, _tmpTitleValue, _tmpTimeValue, _tmpLocalIdValue, _tmpCloudIdValue, _tmpLabelTypeValue, _tmpLabelWidthValue, _tmpLabelHeightValue, _tmpOrientation);
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public PrintHistoryRoom getByLocalId(String localId) {
        // LIMIT 1 returns at most one row even if several rows share the same localId; which of
        // them is returned is not fixed by any ORDER BY.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM printhisroom WHERE localId = ? LIMIT 1", 1);
        // A null localId binds NULL. Since = never matches NULL, the method then returns null, the
        // same as when no row is found.
        if (localId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, localId);
        }
        this.database.assertNotSuspendingTransaction();
        PrintHistoryRoom _result = null;
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfIconPathValue = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            int _cursorIndexOfTitleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTimeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfLocalIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            int _cursorIndexOfCloudIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            int _cursorIndexOfLabelTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            int _cursorIndexOfLabelWidthValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            int _cursorIndexOfLabelHeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            // The result stays null when the cursor is empty. Only the first row, if present, is
            // mapped into an entity.
            if (_cursor.moveToFirst()) {
                long _tmpIdentifier = _cursor.getLong(_cursorIndexOfId);
                String _tmpIconPathValue = _cursor.isNull(_cursorIndexOfIconPathValue) ? null : _cursor.getString(_cursorIndexOfIconPathValue);
                String _tmpTitleValue = _cursor.isNull(_cursorIndexOfTitleValue) ? null : _cursor.getString(_cursorIndexOfTitleValue);
                String _tmpTimeValue = _cursor.isNull(_cursorIndexOfTimeValue) ? null : _cursor.getString(_cursorIndexOfTimeValue);
                String _tmpLocalIdValue = _cursor.isNull(_cursorIndexOfLocalIdValue) ? null : _cursor.getString(_cursorIndexOfLocalIdValue);
                String _tmpCloudIdValue = _cursor.isNull(_cursorIndexOfCloudIdValue) ? null : _cursor.getString(_cursorIndexOfCloudIdValue);
                String _tmpLabelTypeValue = _cursor.isNull(_cursorIndexOfLabelTypeValue) ? null : _cursor.getString(_cursorIndexOfLabelTypeValue);
                float _tmpLabelWidthValue = _cursor.getFloat(_cursorIndexOfLabelWidthValue);
                float _tmpLabelHeightValue = _cursor.getFloat(_cursorIndexOfLabelHeightValue);
                boolean _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation) != 0;
                _result = new PrintHistoryRoom(_tmpIdentifier, _tmpIconPathValue, _tmpTitleValue, _tmpTimeValue, _tmpLocalIdValue, _tmpCloudIdValue, _tmpLabelTypeValue, _tmpLabelWidthValue, _tmpLabelHeightValue, _tmpOrientation);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public List<PrintHistoryRoom> getPage(int limit, int offset) {
        // Pages run from the highest id down. With ids 1 to 50, limit 20 and offset 20, the first
        // 20 rows (ids 50 to 31) are skipped and ids 30 to 11 are returned.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM printhisroom ORDER BY id DESC LIMIT ? OFFSET ?", 2);
        // limit goes into slot 1 and offset into slot 2, matching the order of the two
        // placeholders in the SQL.
        _statement.bindLong(1, limit);
        _statement.bindLong(2, offset);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfIconPathValue = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            int _cursorIndexOfTitleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTimeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfLocalIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            int _cursorIndexOfCloudIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            int _cursorIndexOfLabelTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            int _cursorIndexOfLabelWidthValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            int _cursorIndexOfLabelHeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            // An offset beyond the last row yields an empty list rather than an error.
            List<PrintHistoryRoom> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpIdentifier = _cursor.getLong(_cursorIndexOfId);
                String _tmpIconPathValue = _cursor.isNull(_cursorIndexOfIconPathValue) ? null : _cursor.getString(_cursorIndexOfIconPathValue);
                String _tmpTitleValue = _cursor.isNull(_cursorIndexOfTitleValue) ? null : _cursor.getString(_cursorIndexOfTitleValue);
                String _tmpTimeValue = _cursor.isNull(_cursorIndexOfTimeValue) ? null : _cursor.getString(_cursorIndexOfTimeValue);
                String _tmpLocalIdValue = _cursor.isNull(_cursorIndexOfLocalIdValue) ? null : _cursor.getString(_cursorIndexOfLocalIdValue);
                String _tmpCloudIdValue = _cursor.isNull(_cursorIndexOfCloudIdValue) ? null : _cursor.getString(_cursorIndexOfCloudIdValue);
                String _tmpLabelTypeValue = _cursor.isNull(_cursorIndexOfLabelTypeValue) ? null : _cursor.getString(_cursorIndexOfLabelTypeValue);
                float _tmpLabelWidthValue = _cursor.getFloat(_cursorIndexOfLabelWidthValue);
                float _tmpLabelHeightValue = _cursor.getFloat(_cursorIndexOfLabelHeightValue);
                boolean _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation) != 0;
                PrintHistoryRoom _item = new PrintHistoryRoom(_tmpIdentifier, _tmpIconPathValue, _tmpTitleValue, _tmpTimeValue, _tmpLocalIdValue, _tmpCloudIdValue, _tmpLabelTypeValue, _tmpLabelWidthValue, _tmpLabelHeightValue, _tmpOrientation);
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    @Override // com.valvotra.app.label.room.PrintHisDao
    public List<PrintHistoryRoom> getLatest20() {
        // This is the same newest-first order as getPage with a fixed limit of 20 and no offset.
        // With fewer than 20 rows, all of them are returned.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM printhisroom ORDER BY id DESC LIMIT 20", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfIconPathValue = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
            int _cursorIndexOfTitleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfTimeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfLocalIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            int _cursorIndexOfCloudIdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
            int _cursorIndexOfLabelTypeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
            int _cursorIndexOfLabelWidthValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelWidth");
            int _cursorIndexOfLabelHeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "labelHeight");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            // Rows are mapped exactly as in getAll, but arrive in descending id order because of
            // the ORDER BY.
            List<PrintHistoryRoom> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpIdentifier = _cursor.getLong(_cursorIndexOfId);
                String _tmpIconPathValue = _cursor.isNull(_cursorIndexOfIconPathValue) ? null : _cursor.getString(_cursorIndexOfIconPathValue);
                String _tmpTitleValue = _cursor.isNull(_cursorIndexOfTitleValue) ? null : _cursor.getString(_cursorIndexOfTitleValue);
                String _tmpTimeValue = _cursor.isNull(_cursorIndexOfTimeValue) ? null : _cursor.getString(_cursorIndexOfTimeValue);
                String _tmpLocalIdValue = _cursor.isNull(_cursorIndexOfLocalIdValue) ? null : _cursor.getString(_cursorIndexOfLocalIdValue);
                String _tmpCloudIdValue = _cursor.isNull(_cursorIndexOfCloudIdValue) ? null : _cursor.getString(_cursorIndexOfCloudIdValue);
                String _tmpLabelTypeValue = _cursor.isNull(_cursorIndexOfLabelTypeValue) ? null : _cursor.getString(_cursorIndexOfLabelTypeValue);
                float _tmpLabelWidthValue = _cursor.getFloat(_cursorIndexOfLabelWidthValue);
                float _tmpLabelHeightValue = _cursor.getFloat(_cursorIndexOfLabelHeightValue);
                boolean _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation) != 0;
                PrintHistoryRoom _item = new PrintHistoryRoom(_tmpIdentifier, _tmpIconPathValue, _tmpTitleValue, _tmpTimeValue, _tmpLocalIdValue, _tmpCloudIdValue, _tmpLabelTypeValue, _tmpLabelWidthValue, _tmpLabelHeightValue, _tmpOrientation);
                _result.add(_item);
            }
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
