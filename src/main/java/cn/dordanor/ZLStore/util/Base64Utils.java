/*
 * Turns Base64 text back into a string, reading the decoded bytes as UTF-8.
 */
package cn.dordanor.ZLStore.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    /**
     * Base64 文本解码为 UTF-8 字符串，如 "5L2g5aW9" 得 "你好"。
     */
    public static String decode(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
