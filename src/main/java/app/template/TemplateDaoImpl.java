/*
 * Maps rows of the template table to TemplateEntity objects and back, through the Room database
 * passed to the constructor. Writes go through two statement adapters built once in the
 * constructor: one inserts or replaces a whole row, the other deletes by id. Each write runs in
 * its own transaction. Reads take a pooled query, bind any argument, copy the cursor into fresh
 * entities column by column, and close the cursor and release the query in a finally block. Column
 * names and positions here must stay in step with the entity and the table schema.
 */
package app.template;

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
 * Every DAO method calls __db.assertNotSuspendingTransaction before touching the database, so none
 * of them may be called from inside a suspending Room transaction.
 */
public final class TemplateDaoImpl implements TemplateDao {
    /**
     * Shared by both adapters and all reads; it opens the transactions and runs the queries.
     */
    public final RoomDatabase __db;

    /**
     * Reused for each insert: the adapter compiles the SQL from createQuery and calls bind once
     * per entity.
     */
    public final EntityInsertionAdapter<TemplateEntity> __insertionAdapterOfTemplateEntity;

    /**
     * Reused for single and batch deletes; it binds only the id, so the other fields of the passed
     * entity have no effect on which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter<TemplateEntity> __deletionAdapterOfTemplateEntity;

    public TemplateDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTemplateEntity =
            new EntityInsertionAdapter<TemplateEntity>(__db) {
                @Override
                public String createQuery() {
                    // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid: an
                    // entity with id 0 gets a new row, while one with id 7 replaces existing row 7
                    // because of OR REPLACE.
                    return "INSERT OR REPLACE INTO `template` (`id`,`updateTime`,`key`,`szId`,`szTitle`,`resourceType`,`thumbPath`,`folderPath`,`content`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
                }

                // Bind indexes 1 to 9 follow the column order in createQuery; adding or reordering
                // a column means changing both together.
                @Override
                public void bind(SupportSQLiteStatement stmt,
                        TemplateEntity value) {
                    stmt.bindLong(1, value.getTemplateId());
                    stmt.bindLong(2, value.updateTime);
                    // String fields may be null and are bound as SQL NULL; the int and long fields
                    // are always bound as numbers, so unset ones are stored as 0.
                    if (value.key == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, value.key);
                    }
                    stmt.bindLong(4, value.szId);
                    if (value.szTitle == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, value.szTitle);
                    }
                    stmt.bindLong(6, value.resourceType);
                    if (value.thumbPath == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, value.thumbPath);
                    }
                    if (value.folderPath == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, value.folderPath);
                    }
                    if (value.content == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, value.content);
                    }
                }
            };
        this.__deletionAdapterOfTemplateEntity =
            new EntityDeletionOrUpdateAdapter<TemplateEntity>(__db) {
                @Override
                public String createQuery() {
                    return "DELETE FROM `template` WHERE `id` = ?";
                }

                @Override
                public void bind(SupportSQLiteStatement stmt,
                        TemplateEntity value) {
                    // Only the primary key is bound, so an entity loaded by one of the find
                    // methods carries its id and deletes exactly its own row.
                    stmt.bindLong(1, value.getTemplateId());
                }
            };
    }

    @Override
    public int deleteAll(final List<TemplateEntity> list) {
        // Room check that throws if this blocking call is made while a suspending transaction is
        // active.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per entity and sums the affected rows; an empty
            // list returns 0, and ids with no row add nothing.
            final int _result = __deletionAdapterOfTemplateEntity.handleMultiple(list);
            // Marks the transaction for commit; if handleMultiple throws, this is skipped and
            // endTransaction in the finally rolls back the whole batch, so the deletes succeed or
            // fail together.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction begun above on both paths, committing only if it was marked
            // successful.
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final TemplateEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns 1 if a row with this id existed, 0 otherwise.
            final int _result = __deletionAdapterOfTemplateEntity.handle(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(final TemplateEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the written row, which for a new template is the id SQLite
            // generated; this method does not write that id back into entity.
            final long _result = __insertionAdapterOfTemplateEntity.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TemplateEntity findByKey(final String key) {
        // Same SQL as the @Query on the interface, with :key turned into the single ? placeholder.
        final String _sql = "select * from template where `key`=?";
        // Takes a query from Room's shared pool sized for one argument; the release in the finally
        // returns it, so it must not be used after this method ends.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key is bound as NULL, and since `key`=NULL is never true in SQL, a null key
        // always yields null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once before reading; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfSzId = CursorUtil.getColumnIndexOrThrow(_cursor, "szId");
            final int _cursorIndexOfSzTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "szTitle");
            final int _cursorIndexOfResourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final TemplateEntity _result;
            // Only the first row is read; if several rows share a key, the query has no ORDER BY,
            // so SQLite decides which one is returned.
            if(_cursor.moveToFirst()) {
                _result = new TemplateEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfTemplateId);
                // The id goes through the setter; the other columns are assigned straight to the
                // public fields.
                _result.setTemplateId(_tmpId);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.updateTime = _tmpUpdateTime;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                _result.key = _tmpKey;
                final int _tmpSzId;
                _tmpSzId = _cursor.getInt(_cursorIndexOfSzId);
                _result.szId = _tmpSzId;
                final String _tmpSzTitle;
                _tmpSzTitle = _cursor.getString(_cursorIndexOfSzTitle);
                _result.szTitle = _tmpSzTitle;
                final int _tmpResourceType;
                _tmpResourceType = _cursor.getInt(_cursorIndexOfResourceType);
                _result.resourceType = _tmpResourceType;
                final String _tmpThumbPath;
                _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.thumbPath = _tmpThumbPath;
                final String _tmpFolderPath;
                _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
                _result.folderPath = _tmpFolderPath;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _result.content = _tmpContent;
            } else {
                // No matching row gives null rather than an exception, so callers must check.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, on both the success and
            // the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TemplateEntity> findByResourceType(final String resourceType) {
        final String _sql = "select * from template where `resourceType`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null resourceType binds NULL, which matches no row, so the result is then an empty
        // list.
        if (resourceType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resourceType);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfSzId = CursorUtil.getColumnIndexOrThrow(_cursor, "szId");
            final int _cursorIndexOfSzTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "szTitle");
            final int _cursorIndexOfResourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            // Sized from the row count; a query with no matches returns this empty list, never
            // null.
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            // The cursor starts before the first row, so each matching row is read, in an order
            // this query does not fix.
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfTemplateId);
                _item.setTemplateId(_tmpId);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.updateTime = _tmpUpdateTime;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                _item.key = _tmpKey;
                final int _tmpSzId;
                _tmpSzId = _cursor.getInt(_cursorIndexOfSzId);
                _item.szId = _tmpSzId;
                final String _tmpSzTitle;
                _tmpSzTitle = _cursor.getString(_cursorIndexOfSzTitle);
                _item.szTitle = _tmpSzTitle;
                final int _tmpResourceType;
                _tmpResourceType = _cursor.getInt(_cursorIndexOfResourceType);
                _item.resourceType = _tmpResourceType;
                final String _tmpThumbPath;
                _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _item.thumbPath = _tmpThumbPath;
                final String _tmpFolderPath;
                _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
                _item.folderPath = _tmpFolderPath;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TemplateEntity> findAll() {
        // Newest first: the row with the largest updateTime comes at index 0, so times 300, 100,
        // 200 come back as 300, 200, 100.
        final String _sql = "select * from template order by updateTime desc";
        // Zero arguments, since this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfSzId = CursorUtil.getColumnIndexOrThrow(_cursor, "szId");
            final int _cursorIndexOfSzTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "szTitle");
            final int _cursorIndexOfResourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceType");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            // Same mapping as findByResourceType; an empty table gives an empty list.
            final List<TemplateEntity> _result = new ArrayList<TemplateEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateEntity _item;
                _item = new TemplateEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfTemplateId);
                _item.setTemplateId(_tmpId);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.updateTime = _tmpUpdateTime;
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                _item.key = _tmpKey;
                final int _tmpSzId;
                _tmpSzId = _cursor.getInt(_cursorIndexOfSzId);
                _item.szId = _tmpSzId;
                final String _tmpSzTitle;
                _tmpSzTitle = _cursor.getString(_cursorIndexOfSzTitle);
                _item.szTitle = _tmpSzTitle;
                final int _tmpResourceType;
                _tmpResourceType = _cursor.getInt(_cursorIndexOfResourceType);
                _item.resourceType = _tmpResourceType;
                final String _tmpThumbPath;
                _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _item.thumbPath = _tmpThumbPath;
                final String _tmpFolderPath;
                _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
                _item.folderPath = _tmpFolderPath;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
