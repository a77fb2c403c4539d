/*
 * Response model listing stores with ID, name, address, and Latitude and Longitude as strings that
 * need parsing.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class StoreListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String ID;
        public String Name;
        public String Address;
        public String Latitude;
        public String Longitude;
    }
}
