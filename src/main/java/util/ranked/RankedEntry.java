/*
 * Sortable named entry ordered by rank and then by order, while equality compares only the name.
 */
package util.ranked;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class RankedEntry implements Comparable<RankedEntry> {
  
  public String name;
  public int rank;
  public int order;
  
  public RankedEntry(String name, int order) {
    this.name = name;
    // rank is not set here and starts at 0 until it is assigned.
    this.order = order;
  }
  
  @Override
  public int compareTo(@NonNull RankedEntry o) {
    if (rank == o.rank) {
      // Equal ranks fall back to order, so rank 1 with order 2 sorts before rank 1 with order 5.
      return order - o.order;
    }
    return rank - o.rank;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof RankedEntry) {
      return TextUtils.equals(((RankedEntry) obj).name, this.name);
    }
    return false;
  }
}
