/*
 * Response model whose data object holds a single payState string.
 */
package cn.dordanor.ZLStore.bean;

public class OrdePayCheckBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String payState;
    }
}
