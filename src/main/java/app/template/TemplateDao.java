/*
 * Declares the Room queries on the template table: lookup by key, by resource type, or all rows
 * newest first, plus insert-or-replace and deletes that report affected-row counts.
 */
package app.template;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TemplateDao {
    @Query("select * from template order by updateTime desc")
    List<TemplateEntity> findAll();

    @Query("select * from template where `resourceType`=:resourceType")
    List<TemplateEntity> findByResourceType(String resourceType);

    /**
     * Gives null when no row has this key.
     */
    @Query("select * from template where `key`=:key")
    TemplateEntity findByKey(String key);

    @Delete
    int deleteAll(List<TemplateEntity> list);

    @Delete
    int delete(TemplateEntity entity);

    /**
     * A row with the same primary key is overwritten; the result is the rowid of the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TemplateEntity entity);
}
