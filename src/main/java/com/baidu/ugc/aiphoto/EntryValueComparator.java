/*
 * Orders map entries by their Integer value, ascending; equal values compare as 0. Used to rank
 * smart album titles by their index.
 */
package com.baidu.ugc.aiphoto;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator<Map.Entry<String, Integer>> {

    final AlbumCallbackHandler owner;

    EntryValueComparator(AlbumCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
        // Example: values 3 and 1 give 1, so the entry with 1 sorts first.
        if (o2.getValue().compareTo(o1.getValue()) > 0) {
            return -1;
        } else if (o2.getValue().compareTo(o1.getValue()) < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
