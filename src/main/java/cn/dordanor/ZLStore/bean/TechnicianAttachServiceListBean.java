/*
 * Response model listing services with ID, name, price, duration in minutes and image, all as
 * strings.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class TechnicianAttachServiceListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String ID;
        public String Name;
        public String Price;
        public String Minute;
        public String Image;
    }
}
