/*
 * Response model for a checkout summary: service Count and Price items, carFare, total,
 * fareExplain and a coupon list. CouponList alone has setters, so its entries can be built locally
 * as well as parsed; its key is usePrice here, unlike UsePrice in CouponListBean.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class SettleInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<Item> serviceList;
        public String carFare;
        public String total;
        public String fareExplain;
        public List<CouponList> couponList;
    }

    public static class Item {
        public String Count;
        public String Price;
    }

    public static class CouponList {
        public String ID;
        public String Price;
        public String usePrice;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public void setUsePrice(String usePrice) {
            this.usePrice = usePrice;
        }
    }
}
