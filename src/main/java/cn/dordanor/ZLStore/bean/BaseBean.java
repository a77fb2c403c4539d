/*
 * Base response model holding the code and message fields shared by every bean that extends it.
 */
package cn.dordanor.ZLStore.bean;

public class BaseBean {
    public String code;
    public String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
