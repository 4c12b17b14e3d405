/*
 * Room entity for the DraftEntity table, holding one draft per dirName primary key. The byte
 * arrays are stored as BLOB columns named after their fields.
 */
package app.draft;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "DraftEntity")
public class DraftDir {

    @ColumnInfo(name = "updateTime")
    public long updateTime;
    @ColumnInfo(name = "type")
    public String type;
    @ColumnInfo(name = "thumbPath")
    public String thumbPath;
    @ColumnInfo(name = "draftDir")
    public String draftDir;

    @NonNull
    @PrimaryKey()
    public String dirName;

    public byte[] worksData;

    public byte[] data;

    public DraftDir() {
    }

}
