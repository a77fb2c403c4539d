/*
 * Response model whose data pairs a payStr string with the rechargeOrderId it belongs to.
 */
package cn.dordanor.ZLStore.bean;

public class UserRechargeAliPaySignatureBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String payStr;
        public String rechargeOrderId;
    }
}
