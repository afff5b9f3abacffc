// Stand-in for the missing part of the OpenUDID library in the adon SDK: holds how many apps
// answered with each OpenUDID (ValueComparator orders the ids by it).
package com.evrerio.adon.android.utils;

import java.util.HashMap;
import java.util.Map;

public class OpenUDID_manager {
    final Map<String, Integer> counts = new HashMap<String, Integer>();
}
