/*
 * Static helpers over the AppDatabase DAOs that persist search history, cut-out images, template
 * records and drafts. Each save first looks up the existing row by its lookup value, then reuses
 * that row or creates a new one. It then stamps updateTime with the current milliseconds and
 * writes the row back, so repeated saves refresh a row instead of duplicating it. Search rows are
 * grouped under a hash of a key string. After each save, that group is trimmed to a fixed count
 * taken in findByKey order. Draft payloads are stored as bytes through SerializeUtils.
 */
package app.cache;

import app.cutimg.CutImgRecord;
import app.draft.DraftDir;
import app.search.SearchHistory;
import app.serial.SerializeUtils;
import app.template.TemplateEntity;
import app.util.HashUtil;
import com.valmevik.module_main.bean.CutImgBean;
import com.valmevik.module_main.bean.TzSearchHotBean;
import com.valmevik.module_main.bean.UserSearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存辅助类
 */
public class HistoryCache {

   /**
    * The group key is stored as HashUtil.hash(key), and the row found by (hash, name) is reused.
    * Searching the same term again therefore only moves its updateTime instead of adding a second
    * row.
    */
   public static void saveSearchRecord(String name, String key) {
        String k = HashUtil.hash(key);
        SearchHistory entity = AppDatabase.getInstance().searchHistoryDao().findByKeyAndName(k, name);
        if (entity == null) {
            entity = new SearchHistory();
        }
        entity.updateTime = System.currentTimeMillis();
        entity.key = k;
        entity.name = name;
        AppDatabase.getInstance().searchHistoryDao().save(entity);

        // Keeps the first ten rows in the order findByKey returns them. With 12 rows, indexes 10
        // and 11 are deleted. Which entries survive depends on that query's ordering.
        List<SearchHistory> all = AppDatabase.getInstance().searchHistoryDao().findByKey(k);
        if (all.size() > 10) {
            for (int i = 10; i < all.size(); i++) {
                AppDatabase.getInstance().searchHistoryDao().delete(all.get(i));
            }
        }
    }

    /**
     * Hashes the key exactly as saveSearchRecord does, so callers pass the same unhashed key. An
     * unknown name is a no-op.
     */
    public static void removeSearchRecord(String name, String key) {
        String k = HashUtil.hash(key);
        SearchHistory entity = AppDatabase.getInstance().searchHistoryDao().findByKeyAndName(k, name);
        if (entity != null) {
            AppDatabase.getInstance().searchHistoryDao().delete(entity);
        }
    }

    /**
     * image cutout
     */
    public static void saveCutImage(String localPath, String imageUrl) {
        // Cut-out records are keyed by localPath, so saving the same path again replaces its
        // imageUrl and time.
        CutImgRecord entity = AppDatabase.getInstance().cutImgDao().findByLocalPath(localPath);
        if (entity == null) {
            entity = new CutImgRecord();
        }
        entity.updateTime = System.currentTimeMillis();
        entity.localPath = localPath;
        entity.imageUrl = imageUrl;
        AppDatabase.getInstance().cutImgDao().save(entity);
    }

    /**
     * Returns true only when a row for localPath existed and was deleted.
     */
    public static boolean removeCutImage(String localPath) {
        CutImgRecord entity = AppDatabase.getInstance().cutImgDao().findByLocalPath(localPath);
        if (entity != null) {
            AppDatabase.getInstance().cutImgDao().delete(entity);
            return true;
        } else {
            return false;
        }
    }

    public static List<CutImgBean> getCutImages() {
        List<CutImgRecord> cutImg = AppDatabase.getInstance().cutImgDao().getAll();
        // A null result from getAll is turned into an empty list, so callers never receive null.
        if (cutImg == null) {
            return new ArrayList<>();
        }
        List<CutImgBean> all = new ArrayList<>();
        for (CutImgRecord s : cutImg) {
            CutImgBean org = new CutImgBean(s.updateTime, s.localPath, s.imageUrl, 1);
            all.add(org);
        }
        return all;
    }

    public static void saveSzRecord(int szId, String szTitle, String content, int resourceType, String thumbPath, String folderPath) {
        // The key combines type and id before hashing. For example, resourceType 2 and szId 15
        // give "2_15", so the same id under two resource types stays as two rows.
        String k = HashUtil.hash(String.format("%s_%s", resourceType, szId));

        TemplateEntity entity = AppDatabase.getInstance().templateDao().findByKey(k);
        if (entity == null) {
            entity = new TemplateEntity();
        }

        entity.key = k;
        entity.szId = szId;
        entity.szTitle = szTitle;
        entity.content = content;
        entity.resourceType = resourceType;
        entity.thumbPath = thumbPath;
        entity.folderPath = folderPath;
        entity.updateTime = System.currentTimeMillis();
        AppDatabase.getInstance().templateDao().insert(entity);
    }

    /**
     * Expects the already hashed key stored in TemplateEntity.key, unlike saveSzRecord, which
     * builds and hashes it.
     */
    public static void removeSzRecord(String key) {
        TemplateEntity entity = AppDatabase.getInstance().templateDao().findByKey(key);
        if (entity != null) {
            AppDatabase.getInstance().templateDao().delete(entity);
        }
    }

    /**
     * Only keys that still resolve to a row are collected. An empty or all-missing key list skips
     * the delete call entirely.
     */
    public static void removeSzRecords(List<String> keys) {
        List<TemplateEntity> templates = new ArrayList<>();
        for (String key : keys) {
            TemplateEntity t = AppDatabase.getInstance().templateDao().findByKey(key);
            if (t != null) {
                templates.add(t);
            }
        }
        if (templates.size() > 0) {
            AppDatabase.getInstance().templateDao().deleteAll(templates);
        }
    }

    public static List<TemplateEntity> getSzRecords() {
        List<TemplateEntity> records = AppDatabase.getInstance().templateDao().findAll();
        // Null from findAll becomes an empty list.
        if (records == null) {
            return new ArrayList<>();
        }
        return records;
    }

    /**
     * The row is keyed by dirName. When worksData or data is null, that field is left as it was,
     * so an existing draft keeps its earlier serialized payload.
     */
    public static <W, T> void saveDraft(String thumbPath, String dirName, String draftDir, String type, W worksData, T data) {
        DraftDir entity = AppDatabase.getInstance().draftDirDao().findByDirName(dirName);
        if (entity == null) {
            entity = new DraftDir();
        }
        entity.dirName = dirName;
        entity.updateTime = System.currentTimeMillis();
        entity.type = type;
        entity.thumbPath = thumbPath;
        entity.draftDir = draftDir;
        if (worksData != null) {
            entity.worksData = SerializeUtils.serialize(worksData);
        }
        if (data != null) {
            entity.data = SerializeUtils.serialize(data);
        }
        AppDatabase.getInstance().draftDirDao().insert(entity);
    }


    public static void removeDraftDir(String dirName) {
        DraftDir entity = AppDatabase.getInstance().draftDirDao().findByDirName(dirName);
        if (entity != null) {
            // 删除
            AppDatabase.getInstance().draftDirDao().delete(entity);
        }
    }

    /**
     * Returns whatever findByDirName yields, which is null when no draft has that name.
     */
    public static DraftDir getDraftDir(String dirName) {
        return AppDatabase.getInstance().draftDirDao().findByDirName(dirName);
    }

    /**
     * Lists the drafts whose stored type equals the given label.
     */
    public static List<DraftDir> getDrafts(String type) {
        return AppDatabase.getInstance().draftDirDao().findByType(type);
    }

    /**
     * Hashes key the same way saveSearchRecord does. It returns the names in findByKey order and,
     * unlike the user-search reader, deletes nothing.
     */
    public static List<TzSearchHotBean.DataBean> getTzSearchHistory(String key) {
        String k = HashUtil.hash(key);
        List<SearchHistory> all = AppDatabase.getInstance().searchHistoryDao().findByKey(k);
        if (all == null) {
            return new ArrayList<>();
        }
        List<TzSearchHotBean.DataBean> searchHistories = new ArrayList<>();
        for (SearchHistory s : all) {
            TzSearchHotBean.DataBean org = new TzSearchHotBean.DataBean(s.name);
            searchHistories.add(org);
        }
        return searchHistories;
    }

    /**
     * Same upsert-and-trim as saveSearchRecord, but with a fixed group hashed from
     * SEARCH_USER_HISTORY and a cap of six rows.
     */
    public static void saveUserSearch(String name) {
        String k = HashUtil.hash(CacheKeys.SEARCH_USER_HISTORY);
        SearchHistory entity = AppDatabase.getInstance().searchHistoryDao().findByKeyAndName(k, name);
        if (entity == null) {
            entity = new SearchHistory();
        }
        entity.updateTime = System.currentTimeMillis();
        entity.key = k;
        entity.name = name;
        AppDatabase.getInstance().searchHistoryDao().save(entity);

        List<SearchHistory> all = AppDatabase.getInstance().searchHistoryDao().findByKey(k);
        // With 8 rows, indexes 6 and 7 are deleted.
        if (all.size() > 6) {
            for (int i = 6; i < all.size(); i++) {
                AppDatabase.getInstance().searchHistoryDao().delete(all.get(i));
            }
        }
    }

    /**
     * Uses the same fixed hashed group as saveUserSearch. A name that is not stored is ignored.
     */
    public static void removeUserSearch(String name) {
        String k = HashUtil.hash(CacheKeys.SEARCH_USER_HISTORY);
        SearchHistory entity = AppDatabase.getInstance().searchHistoryDao().findByKeyAndName(k, name);
        if (entity != null) {
            AppDatabase.getInstance().searchHistoryDao().delete(entity);
        }
    }

    /**
     * Reads the fixed user-search group, and also deletes stored rows past the sixth in findByKey
     * order.
     */
    public static List<UserSearchHistory> getUserSearchHistory() {
        String k = HashUtil.hash(CacheKeys.SEARCH_USER_HISTORY);
        List<SearchHistory> histories = AppDatabase.getInstance().searchHistoryDao().findByKey(k);
        if (histories == null) {
            return new ArrayList<>();
        }

        if (histories.size() > 6) {
            for (int i = 6; i < histories.size(); i++) {
                AppDatabase.getInstance().searchHistoryDao().delete(histories.get(i));
            }
        }

        // Wraps each stored name, in read order.
        List<UserSearchHistory> result = new ArrayList<>();
        for (SearchHistory history : histories) {
            result.add(new UserSearchHistory(history.name));
        }
        return result;
    }
}
