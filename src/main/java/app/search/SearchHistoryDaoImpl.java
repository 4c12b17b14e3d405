/*
 * Implements SearchHistoryDao against Room's runtime classes. Two adapters, built once in the
 * constructor, hold the insert and delete statements, and save and delete run them inside
 * transactions. The two queries bind their arguments to pooled RoomSQLiteQuery objects and turn
 * each row into an entity with __entityOf. Each method asserts that it is not inside a suspending
 * transaction before it touches the database.
 */
package app.search;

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
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
    /**
     * The database on which both adapters and all queries and transactions run.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

    public final EntityDeletionOrUpdateAdapter<SearchHistory> __deletionAdapterOfSearchHistory;

    public SearchHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid.
                return "INSERT OR REPLACE INTO `SearchHistory` (`id`,`key`,`name`,`updateTime`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                // A new row carries id 0, which the nullif in the SQL turns into a freshly
                // assigned id; a nonzero id replaces that row.
                stmt.bindLong(1, value.id);
                // A null key is stored as SQL NULL; name is handled the same way below.
                if (value.key == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.key);
                }
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                stmt.bindLong(4, value.updateTime);
            }
        };
        this.__deletionAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key alone, so the key, name and updateTime of the passed
                // object play no part.
                return "DELETE FROM `SearchHistory` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public long save(final SearchHistory history) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the inserted or replacing row.
            final long _result = __insertionAdapterOfSearchHistory.insertAndReturnId(history);
            // Without this mark, endTransaction rolls the write back, so an insert that throws
            // leaves the table unchanged.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final SearchHistory history) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted: 0 when no row has that id.
            final int _result = __deletionAdapterOfSearchHistory.handle(history);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SearchHistory> findByKey(final String key) {
        final String _sql = "select * from SearchHistory where `key`=? order by updateTime desc";
        // Takes a pooled query with one argument slot. It must be released in finally so it goes
        // back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null key binds NULL, and `key`=NULL is never true in SQL, so a null key gives an empty
        // list.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        __db.assertNotSuspendingTransaction();
        // false asks for no copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getCount sizes the list to the number of matching rows.
            final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityOf(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SearchHistory findByKeyAndName(final String key, final String name) {
        final String _sql = "select * from SearchHistory where `key`=? and `name`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        // A null name likewise never matches, so the result is null.
        if (name == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, name);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first matching row is read. The query has no order by, so with duplicate
            // key and name pairs SQLite's row order decides which row comes back.
            return _cursor.moveToFirst() ? __entityOf(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public SearchHistory __entityOf(Cursor _cursor) {
        final SearchHistory _item = new SearchHistory();
        // Columns are looked up by name, so the column order of select * does not matter; a
        // missing column throws.
        _item.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
        _item.key = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key"));
        _item.name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name"));
        _item.updateTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime"));
        return _item;
    }
}
