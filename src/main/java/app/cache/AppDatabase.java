package app.cache;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.valmevik.module_common.base.BaseApplication;

import app.cutimg.CutImgDao;
import app.cutimg.CutImgRecord;
import app.draft.DraftDao;
import app.draft.DraftDir;
import app.search.SearchHistory;
import app.search.SearchHistoryDao;
import app.template.TemplateDao;
import app.template.TemplateEntity;
import app.util2.AppContext;

/**
 * The app's Room database: drafts, the object cache, template records, cut-out images and search
 * history. Its implementation is AppDatabase_Impl beside it, in the form the Room compiler makes.
 * Callers run queries on the main thread, so the builder allows that.
 */
@Database(entities = {DraftDir.class, CacheEntry.class, TemplateEntity.class, CutImgRecord.class, SearchHistory.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // File name of the database. A new name opens a new, empty file.
    public static final String DB_NAME = "diary.db";
    // Volatile for the double-checked locking in getInstance, so no thread sees a half-built
    // instance.
    public static volatile AppDatabase instance;

    /**
     * Opens the database with the context AppContext holds, so it must run after
     * AppContext.setContext.
     */
    public static void init() {
        getInstance();
    }

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Falls back to BaseApplication.appContext when AppContext holds no context
                    // yet.
                    Context context = AppContext.getContext() != null ? AppContext.getContext() : BaseApplication.appContext;
                    // A version change without a Migration drops and recreates every table, losing
                    // drafts, cached objects and records.
                    instance = Room.databaseBuilder(context, AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract DraftDao draftDirDao();

    public abstract CacheDao cacheDao();

    public abstract TemplateDao templateDao();

    public abstract CutImgDao cutImgDao();

    public abstract SearchHistoryDao searchHistoryDao();
}
