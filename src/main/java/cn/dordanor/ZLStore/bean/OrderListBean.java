/*
 * Response model listing orders, each with its ID, state, appointment time, technician, PayMoney
 * and a list of service Name and Count items. Its Item has the same fields as OrderDetailBean.Item
 * but is a separate type, so the two are not interchangeable.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class OrderListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String OrderID;
        public String State;
        public String AppointmentTime;
        public String TechnicianName;
        public String TechnicianSex;
        public List<Item> ServiceList;
        public String PayMoney;
    }

    public static class Item {
        public String Name;
        public String Count;
    }
}
