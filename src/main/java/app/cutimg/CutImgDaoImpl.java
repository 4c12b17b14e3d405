/*
 * Implements CutImgDao over the CutImgRecord table, which pairs a local image path with an image
 * URL and a time. The constructor builds an insert-or-replace adapter and a delete-by-key adapter,
 * which save and delete use. findByLocalPath and getAll run fixed queries and copy each row's
 * three columns into a new CutImgRecord.
 */
package app.cutimg;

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

/**
 * Room DAO implementation, in the form the Room compiler generates. Every write runs in its own
 * transaction; every read closes its cursor and releases its pooled statement in finally.
 */
public final class CutImgDaoImpl implements CutImgDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<CutImgRecord> __insertionAdapterOfCutImgRecord;

    public final EntityDeletionOrUpdateAdapter<CutImgRecord> __deletionAdapterOfCutImgRecord;

    public CutImgDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCutImgRecord = new EntityInsertionAdapter<CutImgRecord>(__db) {
            @Override
            public String createQuery() {
                // Because conflicts resolve by replacing the row, save also updates the URL and
                // time stored for an existing localPath.
                return "INSERT OR REPLACE INTO `CutImgRecord` (`localPath`,`imageUrl`,`updateTime`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CutImgRecord value) {
                if (value.localPath == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.localPath);
                }
                if (value.imageUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.imageUrl);
                }
                // updateTime is a primitive long, so it is always bound and never NULL, which
                // matches its NOT NULL column.
                stmt.bindLong(3, value.updateTime);
            }
        };
        this.__deletionAdapterOfCutImgRecord = new EntityDeletionOrUpdateAdapter<CutImgRecord>(__db) {
            @Override
            public String createQuery() {
                // Only localPath is bound, so the record's URL and time do not affect which row is
                // deleted.
                return "DELETE FROM `CutImgRecord` WHERE `localPath` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CutImgRecord value) {
                if (value.localPath == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.localPath);
                }
            }
        };
    }

    @Override
    public long save(final CutImgRecord record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the row written. A replace yields the rowid of the new row.
            final long _result = __insertionAdapterOfCutImgRecord.insertAndReturnId(record);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final CutImgRecord record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed: 1 when a row had this localPath and 0
            // otherwise.
            final int _result = __deletionAdapterOfCutImgRecord.handle(record);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public CutImgRecord findByLocalPath(final String localPath) {
        final String _sql = "select * from CutImgRecord where `localPath`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null localPath is bound as NULL, and `localPath`=NULL is never true, so the lookup
        // returns null.
        if (localPath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, localPath);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up by name once, before any row is read. A missing column
            // throws instead of filling the wrong field.
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final CutImgRecord _result;
            if (_cursor.moveToFirst()) {
                _result = new CutImgRecord();
                _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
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
    public List<CutImgRecord> getAll() {
        final String _sql = "select * from CutImgRecord order by updateTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            // The cursor's row count sizes the list. An empty table gives an empty list, never
            // null.
            final List<CutImgRecord> _result = new ArrayList<CutImgRecord>(_cursor.getCount());
            // Rows arrive in descending updateTime order, so the newest record comes first.
            // Records with equal times have no set order.
            while (_cursor.moveToNext()) {
                final CutImgRecord _item = new CutImgRecord();
                _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
