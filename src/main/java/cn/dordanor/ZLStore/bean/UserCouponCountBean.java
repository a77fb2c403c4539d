/*
 * Response model whose data holds unused, used and expired coupon counts as strings.
 */
package cn.dordanor.ZLStore.bean;

public class UserCouponCountBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String unusedCount;
        public String usedCount;
        public String expiredCount;
    }
}
