/*
 * Response model for one service: ID, name, Price and a separate NightPrice, duration in Minute,
 * image and two text descriptions, all strings.
 */
package cn.dordanor.ZLStore.bean;

public class ServiceDetailMainBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String ID;
        public String Name;
        public String Price;
        public String NightPrice;
        public String Minute;
        public String Image;
        public String ProjectIntroduction;
        public String TabooDescription;
    }
}
