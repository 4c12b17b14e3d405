/*
 * Implements DraftDao over a RoomDatabase by binding DraftDir fields to SQLite statements by
 * position. The constructor builds one insertion adapter and one deletion adapter, which the write
 * methods reuse, and each write runs inside its own transaction. The two queries acquire a pooled
 * RoomSQLiteQuery, map cursor rows to new DraftDir objects, and release both the cursor and the
 * statement in a finally block. Columns are bound by index, so the order in each SQL string must
 * match the bind calls.
 */
package app.draft;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DraftDaoImpl implements DraftDao {
    public final RoomDatabase __db;

    /**
     * Builds an INSERT OR REPLACE statement, so a row with an existing dirName is replaced rather
     * than duplicated.
     */
    public final EntityInsertionAdapter<DraftDir> __insertionAdapterOfDraftDir;

    public final EntityDeletionOrUpdateAdapter<DraftDir> __deletionAdapterOfDraftDir;

    public DraftDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDraftDir = new EntityInsertionAdapter<DraftDir>(__db) {
            @Override
            public String createQuery() {
                // The placeholder order is dirName, updateTime, type, thumbPath, draftDir,
                // worksData, data, and bind uses indexes 1 to 7 in that same order.
                return "INSERT OR REPLACE INTO `DraftEntity` (`dirName`,`updateTime`,`type`,`thumbPath`,`draftDir`,`worksData`,`data`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftDir value) {
                // Each nullable field binds NULL explicitly rather than passing a null value to
                // bindString or bindBlob.
                if (value.dirName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.dirName);
                }
                // updateTime is a primitive long, so it is always bound directly with no null
                // branch.
                stmt.bindLong(2, value.updateTime);
                if (value.type == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.type);
                }
                if (value.thumbPath == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.thumbPath);
                }
                if (value.draftDir == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.draftDir);
                }
                if (value.worksData == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindBlob(6, value.worksData);
                }
                if (value.data == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindBlob(7, value.data);
                }
            }
        };
        this.__deletionAdapterOfDraftDir = new EntityDeletionOrUpdateAdapter<DraftDir>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on dirName alone, so only the primary key of the passed
                // DraftDir affects which row goes.
                return "DELETE FROM `DraftEntity` WHERE `dirName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftDir value) {
                if (value.dirName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.dirName);
                }
            }
        };
    }

    @Override
    public long insert(final DraftDir dir) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the inserted row id. The transaction commits only if
            // setTransactionSuccessful is reached, so an exception here rolls back through
            // endTransaction in the finally block.
            long _result = this.__insertionAdapterOfDraftDir.insertAndReturnId(dir);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public DraftDir findByDirName(final String dirName) {
        final String _sql = "select * from DraftEntity where `dirName`=?";
        // Acquires a pooled statement with one bind argument. It must be released in finally so
        // the pool can reuse it, even when reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (dirName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, dirName);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before any row is read, and a missing
            // column throws instead of silently reading the wrong field.
            final int _cursorIndexOfDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "dirName");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfDraftDir = CursorUtil.getColumnIndexOrThrow(_cursor, "draftDir");
            final int _cursorIndexOfWorksData = CursorUtil.getColumnIndexOrThrow(_cursor, "worksData");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final DraftDir _result;
            // Only the first row is read, which is enough because dirName is the primary key. With
            // no match the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new DraftDir();
                _result.dirName = _cursor.getString(_cursorIndexOfDirName);
                _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.type = _cursor.getString(_cursorIndexOfType);
                _result.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.draftDir = _cursor.getString(_cursorIndexOfDraftDir);
                _result.worksData = _cursor.getBlob(_cursorIndexOfWorksData);
                _result.data = _cursor.getBlob(_cursorIndexOfData);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DraftDir> findByType(final String type) {
        final String _sql = "select * from DraftEntity where `type`=? order by updateTime desc";
        // Follows the same acquire and release pattern as findByDirName. A null type binds NULL,
        // which an SQL = comparison never matches, so the result is empty.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "dirName");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfDraftDir = CursorUtil.getColumnIndexOrThrow(_cursor, "draftDir");
            final int _cursorIndexOfWorksData = CursorUtil.getColumnIndexOrThrow(_cursor, "worksData");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            // The list is sized to the row count up front. Rows arrive newest first from the ORDER
            // BY, and no match gives an empty list, never null.
            final List<DraftDir> _result = new ArrayList<DraftDir>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DraftDir _item;
                _item = new DraftDir();
                _item.dirName = _cursor.getString(_cursorIndexOfDirName);
                _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _item.draftDir = _cursor.getString(_cursorIndexOfDraftDir);
                _item.worksData = _cursor.getBlob(_cursorIndexOfWorksData);
                _item.data = _cursor.getBlob(_cursorIndexOfData);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int delete(final DraftDir dir) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int _total = 0;
            // handle returns the number of rows deleted: 1 when the dirName exists and 0 when it
            // does not.
            _total += this.__deletionAdapterOfDraftDir.handle(dir);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteList(final List<DraftDir> dirs) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int _total = 0;
            // Deletes each entry by its dirName inside this single transaction and sums the
            // affected rows. A failure partway through rolls back every deletion.
            _total += this.__deletionAdapterOfDraftDir.handleMultiple(dirs);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }
}
