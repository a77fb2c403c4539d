/*
 * Response model listing recharge options, each with an ID, a Money amount and a SendCouponPrice
 * string.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class UserRechargeGradeBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String ID;
        public String Money;
        public String SendCouponPrice;
    }
}
