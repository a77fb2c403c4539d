/*
 * Rates password strength by counting which character classes appear: letters, digits and the
 * listed special characters each add one. Each loop stops at its first match, so the score runs 0
 * to 3. Any password shorter than six characters scores 1 whatever it contains.
 */
package cn.dordanor.ZLStore.util;

public class PasswordValidateUtil {

    public static int doExcute(String password) {
        int conditionNum = 0;
        //大小写字母
        for (int i = 0; i < password.length(); i++) {
            if (password.substring(i, i + 1).matches("[A-Z]") == true ||
                    password.substring(i, i + 1).matches("[a-z]") == true) {
                conditionNum = conditionNum + 1;
                break;
            }
        }

        //数字
        for (int i = 0; i < password.length(); i++) {
            if (password.substring(i, i + 1).matches("[0-9]") == true) {
                conditionNum = conditionNum + 1;
                break;
            }
        }
        //特殊字符
        for (int i = 0; i < password.length(); i++) {
            if (password.substring(i, i + 1).matches("[-~!@#$%^&*()_+{}|:<>?;',.]") == true) {
                conditionNum = conditionNum + 1;
                break;
            }
        }
        // Length overrides the class count: "a1!" has three classes but length 3, so it returns 1,
        // and an empty string also returns 1.
        if (password.length() < 6) {
            conditionNum = 1;
        }
        return conditionNum;
    }
}
