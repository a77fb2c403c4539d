/*
 * Response model carrying a data string and a separate loginToken string alongside code and
 * message.
 */
package cn.dordanor.ZLStore.bean;

public class LoginBean extends BaseBean {
    private String data;
    private String loginToken;

    public String getData() {
        return data;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
