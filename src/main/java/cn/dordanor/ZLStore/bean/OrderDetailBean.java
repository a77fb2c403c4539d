/*
 * Response model for one order: state, remaining pay time, technician and customer contact,
 * address, times, money amounts, a list of services with counts, and store info. Every value is a
 * string, so amounts such as PayMoney, CarFare and CouponPrice must be parsed before use.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class OrderDetailBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String State;
        public String residuePayTime;
        public String TechnicianName;
        public String TechnicianSex;
        public String TechnicianMobile;
        public List<Item> ServiceList;
        public String UserName;
        public String Mobile;
        public String Address;
        public String Number;
        public String AppointmentTime;
        public String AddTime;
        public String PayMoney;
        public String CarFare;
        public String CouponPrice;
        /*到店服务的门店，上门服务为null*/
        public storeInfo StoreInfo;
    }

    public static class Item {
        public String Name;
        public String Count;
    }

    /**
     * Store contact and location; Latitude and Longitude arrive as strings and need parsing before
     * any map or distance use.
     */
    public static class storeInfo {
        public String Name;
        public String Address;
        public String ContactName;
        public String ContactPhone;
        public String Latitude;
        public String Longitude;
    }
}
