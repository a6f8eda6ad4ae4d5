package collection;

import androidx.collection.ArrayMap;

/**
 * The small key/value map a dot carries for its extra fields.
 */
public class ExtraMap<K, V> extends ArrayMap<K, V> {
}
