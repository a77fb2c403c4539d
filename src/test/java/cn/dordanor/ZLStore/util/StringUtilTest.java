/*
 * Checks that StringUtil.getKeyValues joins each key to its value, keys ascending whatever order
 * the HashMap iterates in. A null or empty map gives an empty string.
 */
package cn.dordanor.ZLStore.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class StringUtilTest {

    @Test
    public void signedTextJoinsKeysAscendingWithTheirValues() {
        Map<String, String> p = new HashMap<>();
        p.put("mobile", "13800000000");
        p.put("deviceType", "1");
        p.put("pwd", "abc");
        assertEquals("deviceType1mobile13800000000pwdabc", StringUtil.getKeyValues(p));
        assertEquals("", StringUtil.getKeyValues(null));
        assertEquals("", StringUtil.getKeyValues(new HashMap<String, String>()));
    }
}
