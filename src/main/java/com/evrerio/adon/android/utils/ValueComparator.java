/*
 * Orders keys by their counts in the manager's map, highest count first.
 */
package com.evrerio.adon.android.utils;

import java.util.Comparator;

final class ValueComparator
  implements Comparator<Object>
{
  private OpenUDID_manager manager;
  
  ValueComparator(OpenUDID_manager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final int compare(Object first, Object second)
  {
    // Counts 3 and 5 return 1, so the key with 5 sorts first; equals compares the boxed values for
    // a tie.
    if (this.manager.counts.get(first).intValue() < this.manager.counts.get(second).intValue()) {
      return 1;
    }
    if (this.manager.counts.get(first).equals(this.manager.counts.get(second))) {
      return 0;
    }
    return -1;
  }
}
