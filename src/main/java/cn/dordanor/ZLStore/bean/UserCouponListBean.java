/*
 * Response model listing a user's coupons with Price, UsePrice, time added, EndDate and UseState,
 * all strings.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class UserCouponListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String Price;
        public String UsePrice;
        public String AddTime;
        public String EndDate;
        public String UseState;
    }
}
