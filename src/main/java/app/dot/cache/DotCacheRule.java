/*
 * Holds one caching rule: the event key or extra key it matches, the sending channel, and whether
 * a match is sent at once.
 */
package app.dot.cache;

import androidx.annotation.NonNull;

public class DotCacheRule {
  
  public String dotKey;
  public String extKey;
  @NonNull
  public String channel;
  public boolean forceUpload;
  
  public DotCacheRule(String dotKey, String extKey, @NonNull String channel, boolean forceUpload) {
    this.dotKey = dotKey;
    this.extKey = extKey;
    this.channel = channel;
    this.forceUpload = forceUpload;
  }
  
}
