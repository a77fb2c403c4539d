/*
 * Response model whose data is a single string besides code and message.
 */
package cn.dordanor.ZLStore.bean;

public class CreateOrderBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
