/*
 * Response model with the same seven signing fields as OrderWeChatPaySignatureBean.Data plus a
 * rechargeOrderId, declared as a separate type.
 */
package cn.dordanor.ZLStore.bean;

public class UserRechargeWeChatPaySignatureBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
        public String rechargeOrderId;
    }
}
