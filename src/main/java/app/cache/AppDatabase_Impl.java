/*
 * Builds and opens the SQLite schema behind AppDatabase and hands out its DAOs. createAllTables
 * runs the statements in TABLES and dropAllTables undoes them. The hash of those statements is
 * written into room_master_table on create and is given to RoomOpenHelper, which compares the two
 * when the file is opened. COLUMNS drives the schema check. Each DAO getter creates its
 * implementation on the first call, bound to this database.
 */
package app.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.cutimg.CutImgDao;
import app.cutimg.CutImgDaoImpl;
import app.draft.DraftDao;
import app.draft.DraftDaoImpl;
import app.search.SearchHistoryDao;
import app.search.SearchHistoryDaoImpl;
import app.template.TemplateDao;
import app.template.TemplateDaoImpl;

/**
 * Room's implementation of AppDatabase, in the form the Room compiler generates (Room.build loads
 * it by this name). The tables follow the entities' fields; the identity hash is the MD5 of the
 * CREATE statements, so a schema change is seen as a new version and the tables are made anew.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Table name to its CREATE statement, in creation order.
     */
    public static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        // Reordering these lines changes IDENTITY_HASH just as editing a statement would, because
        // the hash reads the statements in map order.
        TABLES.put("DraftEntity", "CREATE TABLE IF NOT EXISTS `DraftEntity` (`updateTime` INTEGER NOT NULL, `type` TEXT, `thumbPath` TEXT, `draftDir` TEXT, `dirName` TEXT NOT NULL, `worksData` BLOB, `data` BLOB, PRIMARY KEY(`dirName`))");
        TABLES.put("cache", "CREATE TABLE IF NOT EXISTS `cache` (`key` TEXT NOT NULL, `data` BLOB, PRIMARY KEY(`key`))");
        TABLES.put("template", "CREATE TABLE IF NOT EXISTS `template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `key` TEXT, `szId` INTEGER NOT NULL, `szTitle` TEXT, `resourceType` INTEGER NOT NULL, `thumbPath` TEXT, `folderPath` TEXT, `content` TEXT)");
        TABLES.put("CutImgRecord", "CREATE TABLE IF NOT EXISTS `CutImgRecord` (`localPath` TEXT NOT NULL, `imageUrl` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`localPath`))");
        TABLES.put("SearchHistory", "CREATE TABLE IF NOT EXISTS `SearchHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `name` TEXT, `updateTime` INTEGER NOT NULL)");
    }

    /**
     * Column names of each table, for the schema check after a create or migration.
     */
    public static final Map<String, List<String>> COLUMNS = new HashMap<>();

    static {
        // A plain HashMap is enough here because the check only tests that each named column
        // exists, and it never uses the order of tables or columns.
        COLUMNS.put("DraftEntity", Arrays.asList("updateTime", "type", "thumbPath", "draftDir", "dirName", "worksData", "data"));
        COLUMNS.put("cache", Arrays.asList("key", "data"));
        COLUMNS.put("template", Arrays.asList("id", "updateTime", "key", "szId", "szTitle", "resourceType", "thumbPath", "folderPath", "content"));
        COLUMNS.put("CutImgRecord", Arrays.asList("localPath", "imageUrl", "updateTime"));
        COLUMNS.put("SearchHistory", Arrays.asList("id", "key", "name", "updateTime"));
    }

    /**
     * Static initializers run in textual order, so this field must stay below the blocks that fill
     * TABLES. Placed above them, it would hash an empty map.
     */
    public static final String IDENTITY_HASH = identityHash();

    /**
     * These fields are volatile so that the unlocked first check in each DAO getter sees a fully
     * built DAO written by another thread.
     */
    public volatile DraftDao _draftDao;
    public volatile CacheDao _cacheDao;
    public volatile TemplateDao _templateDao;
    public volatile CutImgDao _cutImgDao;
    public volatile SearchHistoryDao _searchHistoryDao;

    /**
     * The statements' UTF-8 bytes are fed one after another in TABLES order, so the digest equals
     * that of the statements joined with no separator.
     */
    public static String identityHash() {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            for (String sql : TABLES.values()) {
                md5.update(sql.getBytes("UTF-8"));
            }
            // Signum 1 keeps the number positive, and %032x pads with leading zeros. A digest
            // whose first byte is 0x0a therefore yields a string starting "0a", not "a", and every
            // result is exactly 32 hex digits.
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            // The exception is rethrown unchecked because this method initializes a static field,
            // where checked exceptions cannot propagate.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The version 1 given to the delegate must match the version in AppDatabase's @Database
        // annotation. IDENTITY_HASH is passed as both the current and the legacy hash.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : TABLES.values()) {
                    db.execSQL(sql);
                }
                // Room's master table is created after the data tables, and the hash is written
                // into it, so a later open can compare the stored hash with IDENTITY_HASH.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops every table named in TABLES, then tells the registered callbacks that the
                // data was destroyed.
                for (String table : TABLES.keySet()) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first, so anything the tracker setup or the callbacks reach
                // through this RoomDatabase finds the open connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reads each table's actual columns and fails on the first table that lacks an
                // expected one. Extra columns pass, and types, nullability and keys are not
                // compared. For example, a cache table holding only key fails with a message
                // naming cache, the expected [key, data] and the found [key].
                for (Map.Entry<String, List<String>> table : COLUMNS.entrySet()) {
                    TableInfo found = TableInfo.Companion.read(db, table.getKey());
                    if (!found.columns.keySet().containsAll(table.getValue())) {
                        return new RoomOpenHelper.ValidationResult(false, table.getKey()
                                + ".\n Expected columns: " + table.getValue() + "\n Found: " + found.columns.keySet());
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so the tracker watches just the table names
        // from TABLES.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES.keySet().toArray(new String[0]));
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, then empties every table inside one transaction, so a
        // failure leaves all rows in place.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES.keySet()) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves pending pages into the main
            // file. VACUUM runs only when no enclosing transaction is open, because SQLite does
            // not allow VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // No type converters, auto migration specs or auto migrations are declared. Schema changes
        // rely on the destructive fallback set in AppDatabase's builder.
        return new HashMap<Class<?>, List<Class<?>>>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public DraftDao draftDirDao() {
        // Double-checked lazy creation: the fast path returns the volatile field without locking.
        // Otherwise the check repeats under this database's monitor, so two threads cannot build
        // two DraftDaoImpl instances. The other four getters follow the same pattern.
        if (_draftDao != null) {
            return _draftDao;
        }
        synchronized (this) {
            if (_draftDao == null) {
                _draftDao = new DraftDaoImpl(this);
            }
            return _draftDao;
        }
    }

    @Override
    public CacheDao cacheDao() {
        if (_cacheDao != null) {
            return _cacheDao;
        }
        synchronized (this) {
            if (_cacheDao == null) {
                _cacheDao = new CacheDaoImpl(this);
            }
            return _cacheDao;
        }
    }

    @Override
    public TemplateDao templateDao() {
        if (_templateDao != null) {
            return _templateDao;
        }
        synchronized (this) {
            if (_templateDao == null) {
                _templateDao = new TemplateDaoImpl(this);
            }
            return _templateDao;
        }
    }

    @Override
    public CutImgDao cutImgDao() {
        if (_cutImgDao != null) {
            return _cutImgDao;
        }
        synchronized (this) {
            if (_cutImgDao == null) {
                _cutImgDao = new CutImgDaoImpl(this);
            }
            return _cutImgDao;
        }
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        if (_searchHistoryDao != null) {
            return _searchHistoryDao;
        }
        synchronized (this) {
            if (_searchHistoryDao == null) {
                _searchHistoryDao = new SearchHistoryDaoImpl(this);
            }
            return _searchHistoryDao;
        }
    }
}
