/*
 * Room data access interface for the DraftEntity table, keyed by dirName. An insert replaces any
 * row with the same key, and type lookups return the newest updateTime first.
 */
package app.draft;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DraftDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DraftDir dir);

    @Query("select * from DraftEntity where `dirName`=:dirName")
    DraftDir findByDirName(String dirName);

    @Query("select * from DraftEntity where `type`=:type order by updateTime desc")
    List<DraftDir> findByType(String type);

    @Delete
    int delete(DraftDir dir);

    @Delete
    int deleteList(List<DraftDir> dirs);

}
