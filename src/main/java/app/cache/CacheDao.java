/*
 * Room data-access interface for the cache table: it finds one entry by key, and inserts, updates
 * or deletes entries.
 */
package app.cache;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface CacheDao {

    @Query("select *from Cache where `key`=:key")
    CacheEntry findByKey(String key);

    /**
     * The replace strategy makes insert an upsert, so saving under an existing key overwrites that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(CacheEntry cacheEntry);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(CacheEntry cacheEntry);

    @Delete
    int delete(CacheEntry cacheEntry);

}
