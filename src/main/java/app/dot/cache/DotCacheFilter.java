/*
 * Checks each incoming event against the cache rules from the config and decides whether to send
 * it at once. A rule matches when its event key equals the event's key, or when its extra key is
 * present in the event's extras. The first matching force-upload rule sends the event on that
 * rule's channel and stops the scan.
 */
package app.dot.cache;

import androidx.annotation.NonNull;

import com.evmeto.sdk.dot2.Dot;

import app.util.StringUtils;

import dot.DotConfig;
import dot.EventSink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import collection.ExtraMap;

public class DotCacheFilter {
  
  public DotConfig logger;
  public Map<String, DotListener> listeners = new HashMap<>();
  
  public DotCacheFilter(@NonNull DotConfig logger) {
    this.logger = logger;
  }
  
  /**
   * Returns true only when a force-upload rule matched and the event was sent. A null rule list,
   * no match, or matches that only cache all return false.
   */
  public boolean handleDot(EventSink sink, Dot dot) {
    List<DotCacheRule> rules = logger.getCacheRules();
    String dotKey = dot.getKey();
    ExtraMap<String, String> extra = dot.ext;
    
    if (rules != null) {
      for (DotCacheRule rule : rules) {
        // Null rule keys become empty strings before comparison. The event key itself must not be
        // null, because equals is called on it.
        String ruleDotKey = StringUtils.nullToEmpty(rule.dotKey);
        String ruleExtKey = StringUtils.nullToEmpty(rule.extKey);
        
        if (dotKey.equals(ruleDotKey) || containsExt(extra, ruleExtKey)) {
          if (rule.forceUpload) {
            sink.send(dot, rule.channel);
            logger.log("dy_dot_new", "dot catched, force upload: " + dot.toString());
            return true;
          }
          else {
            // A non-forced match only logs and scanning continues, so a later forced rule can
            // still send the same event.
            logger.log("dy_dot_new", "dot catched, cached");
          }
        }
      }
    }
    
    return false;
  }
  
  /**
   * A null extras map gives false. Any exception from the lookup is printed and also treated as
   * absent.
   */
  public boolean containsExt(ExtraMap<String, String> extras, String key) {
    if (extras != null) {
      try {
        return extras.get(key) != null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }
}
