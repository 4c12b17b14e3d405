/*
 * Room queries for search words grouped by key: list a key's words, find one word, insert or
 * replace a row, and delete a row by its primary key.
 */
package app.search;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SearchHistoryDao {

    /**
     * Newest first, so callers that trim the list keep the latest words.
     */
    @Query("select * from SearchHistory where `key`=:key order by updateTime desc")
    List<SearchHistory> findByKey(String key);

    @Query("select * from SearchHistory where `key`=:key and `name`=:name")
    SearchHistory findByKeyAndName(String key, String name);

    /**
     * With REPLACE, a row whose id already exists is overwritten. An id of 0 adds a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long save(SearchHistory history);

    @Delete
    int delete(SearchHistory history);
}
