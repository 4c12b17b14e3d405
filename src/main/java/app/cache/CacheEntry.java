/*
 * Room entity for the cache table: one row per string key, holding an opaque byte payload.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "cache")
public class CacheEntry implements Serializable {

    @PrimaryKey(autoGenerate = false)
    @NonNull
    public String key;

    public byte[] data;
}
