/*
 * Declares the Room queries on CutImgRecord rows, whose primary key is localPath.
 */
package app.cutimg;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CutImgDao {

    /**
     * Returns the newest records first, by updateTime.
     */
    @Query("select * from CutImgRecord order by updateTime desc")
    List<CutImgRecord> getAll();

    /**
     * At most one row matches because localPath is the primary key, and the method returns null
     * when none does.
     */
    @Query("select * from CutImgRecord where `localPath`=:localPath")
    CutImgRecord findByLocalPath(String localPath);

    /**
     * REPLACE overwrites the row with the same localPath, the primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long save(CutImgRecord record);

    @Delete
    int delete(CutImgRecord record);
}
