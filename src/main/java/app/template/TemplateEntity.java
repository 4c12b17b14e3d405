package app.template;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "template")
public class TemplateEntity {
    /**
     * Left at 0 for a new row so the insert's nullif(?, 0) lets SQLite pick the id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "updateTime")
    public long updateTime;

    @ColumnInfo(name = "key")
    public String key;

    @ColumnInfo(name = "szId")
    public int szId;

    @ColumnInfo(name = "szTitle")
    public String szTitle;

    @ColumnInfo(name = "resourceType")
    public int resourceType;

    @ColumnInfo(name = "thumbPath")
    public String thumbPath;

    @ColumnInfo(name = "folderPath")
    public String folderPath;

    @ColumnInfo(name = "content")
    public String content;

    /**
     * The DAO reads and writes the id only through this getter and setter, never through the
     * field.
     */
    public int getTemplateId() {
        return id;
    }

    public void setTemplateId(int id) {
        this.id = id;
    }
}
