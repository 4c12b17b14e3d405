package app.search;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "SearchHistory": one search word (name) in the history list named by key.
 */
@Entity(tableName = "SearchHistory")
public class SearchHistory {
    /**
     * An id of 0 on insert lets SQLite assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "key")
    public String key;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "updateTime")
    public long updateTime;
}
