package app.cutimg;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "CutImgRecord": one cut-out image, by its local file, with the address it was
 * uploaded to.
 */
@Entity(tableName = "CutImgRecord")
public class CutImgRecord {

    /**
     * One row per local file: localPath is the key, so it can never be null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "localPath")
    public String localPath;

    @ColumnInfo(name = "imageUrl")
    public String imageUrl;

    @ColumnInfo(name = "updateTime")
    public long updateTime;
}
