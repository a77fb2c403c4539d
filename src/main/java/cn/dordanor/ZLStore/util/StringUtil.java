/*
 * Builds one string from a map by sorting its keys ascending and joining each key directly to its
 * value, with no separators. Each pair is also printed to standard output.
 */
package cn.dordanor.ZLStore.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StringUtil {

    public static String getKeyValues(Map<String, ?> p) {
        String result = "";

        if (p == null || p.isEmpty()) {
            return "";
        }

        Map<String, Object> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.putAll(p);
        Set<String> keySet = map.keySet();
        for (Iterator<String> iter = keySet.iterator(); iter.hasNext(); ) {
            String key = iter.next();
            System.out.println("key=" + key + " value=" + map.get(key));
            // For example, {b=2, a=1} yields "a1b2", and a null value appends the text "null".
            result += (key + map.get(key));

        }
        return result;
    }


}
