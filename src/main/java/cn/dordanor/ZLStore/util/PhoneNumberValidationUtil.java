/*
 * Checks whether a string is a mainland mobile number.
 */
package cn.dordanor.ZLStore.util;

public class PhoneNumberValidationUtil {

    /**
     * 大陆手机号：1 开头、第二位 3-9，共 11 位数字。
     */
    public static boolean isMobileNumber(String mobiles) {
        // matches must cover the whole string, so spaces or a "+86" prefix fail.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }
}
