/*
 * Response model carrying a single data string besides code and message.
 */
package cn.dordanor.ZLStore.bean;

public class OrderAliPaySignatureBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
