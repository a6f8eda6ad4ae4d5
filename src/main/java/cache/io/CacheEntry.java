package cache.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/** Entry of a file cache. */
public abstract class CacheEntry {
  /**
   * These sentinels are compared with equals, which for File compares paths.
   */
  public static final File EMPTY_FILE = new File("");
  public static final String EMPTY_STRING = "";

  /** Key */
  @NonNull
  public abstract String getKey();

  /** File */
  @NonNull
  public abstract File getFile();

  /** Backup File */
  @NonNull
  public abstract File getBackupFile();

  /**
   * The ETag for a cache entry.
   *
   * @return etag to check for data change
   */
  @Nullable
  public abstract String getEtag();

  /**
   * version of cache entry.
   *
   * @return version of cache entry
   */
  public abstract int getVersion();

  /**
   * Tells whether both entries refer to the same cached data.
   *
   * @param entry the entry to compare with
   * @return true if the keys match and the backup files, or the files and etags, match
   */
  public boolean isSameAs(CacheEntry entry) {
    // Keys must match first. An empty key or empty file on this entry never matches. Matching
    // backup files are enough on their own. Otherwise the files must match and both etags must be
    // non-null and equal, so two null etags do not match.
    if (!getKey().equals(entry.getKey())) return false;
    if (getKey().equals(EMPTY_STRING)) return false;
    if (getFile().equals(EMPTY_FILE)) return false;
    if (getBackupFile().equals(entry.getBackupFile())) return true;
    if (!getFile().equals(entry.getFile())) return false;
    final String llet = getEtag();
    final String let = entry.getEtag();
    return (let != null && llet != null && let.equals(llet));
  }
}
