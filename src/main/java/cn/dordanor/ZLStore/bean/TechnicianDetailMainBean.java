/*
 * Response model for one technician profile: identity, distance, service state, counters, rating,
 * location, work experience and a list of offered services. Every profile value is a string. Each
 * service entry also carries a private int Count that the client sets itself through setCount and
 * reads through getCount.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class TechnicianDetailMainBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String UserName;
        public String Sex;
        public String HeadImg;
        public String Distance;
        public String CurrentServiceState;
        public String ClickRate;
        public String OrderCount;
        public String CollectionState;
        public String IndividualResume;
        public String LastEvaluate;
        public String Latitude;
        public String Longitude;
        public String WorkExperience;
        public String EvaluateLevel;
        public String EvaluateCount;
        public List<serviceList> ServiceList;
    }

    public static class serviceList {
        public String ID;
        public String Name;
        public String Price;
        public String Minute;
        public String Image;
        /*购物车中的数量*/
        private int Count;

        public String getPrice() {
            return Price;
        }

        /**
         * Count stays 0 until setCount is called, unless the payload itself carries a Count key;
         * Price has a getter so callers can combine it with Count.
         */
        public int getCount() {
            return Count;
        }

        public void setCount(int count) {
            Count = count;
        }
    }
}
