/*
 * Implements CacheDao over the cache table, a store of byte arrays keyed by a text primary key.
 * The constructor builds three statement adapters that bind a CacheEntry's fields for insert,
 * update and delete. Each write method hands its entry to one adapter and returns the SQLite
 * result, while findByKey reads a single row by key.
 */
package app.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO implementation, in the form the Room compiler generates. Every write runs in its own
 * transaction; every read closes its cursor and releases its pooled statement in finally.
 */
public final class CacheDaoImpl implements CacheDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<CacheEntry> __insertionAdapterOfCacheEntry;

    public final EntityDeletionOrUpdateAdapter<CacheEntry> __deletionAdapterOfCacheEntry;

    public final EntityDeletionOrUpdateAdapter<CacheEntry> __updateAdapterOfCacheEntry;

    public CacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE makes a second insert with an existing key overwrite that row's data
        // instead of failing. A null key is bound as NULL, which the NOT NULL primary key rejects.
        this.__insertionAdapterOfCacheEntry = new EntityInsertionAdapter<CacheEntry>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `cache` (`key`,`data`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntry value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                if (value.data == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindBlob(2, value.data);
                }
            }
        };
        // Matches on key only, so any CacheEntry with the right key deletes the row, whatever its
        // data.
        this.__deletionAdapterOfCacheEntry = new EntityDeletionOrUpdateAdapter<CacheEntry>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `cache` WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntry value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
            }
        };
        // The key fills both the SET placeholder 1 and the WHERE placeholder 3, so the row keeps
        // its key and only data changes. An entry whose key has no row updates nothing.
        this.__updateAdapterOfCacheEntry = new EntityDeletionOrUpdateAdapter<CacheEntry>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `cache` SET `key` = ?,`data` = ? WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntry value) {
                if (value.key == null) {
                    stmt.bindNull(1);
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(1, value.key);
                    stmt.bindString(3, value.key);
                }
                if (value.data == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindBlob(2, value.data);
                }
            }
        };
    }

    @Override
    public long insert(final CacheEntry cacheEntry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite rowid of the row written, including when it replaced an older
            // row.
            final long _result = __insertionAdapterOfCacheEntry.insertAndReturnId(cacheEntry);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final CacheEntry cacheEntry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the count of changed rows: 1 when the key exists and 0 when it does
            // not.
            final int _result = __updateAdapterOfCacheEntry.handle(cacheEntry);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final CacheEntry cacheEntry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _result = __deletionAdapterOfCacheEntry.handle(cacheEntry);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public CacheEntry findByKey(final String key) {
        // SQLite compares table names without regard to case, so Cache names the cache table.
        final String _sql = "select *from Cache where `key`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null key is bound as NULL, and `key`=NULL is never true in SQL, so the query finds no
        // row and the method returns null.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final CacheEntry _result;
            // key is the primary key, so at most one row matches. When none matches, the result is
            // null.
            if (_cursor.moveToFirst()) {
                _result = new CacheEntry();
                _result.key = _cursor.getString(_cursorIndexOfKey);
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
}
