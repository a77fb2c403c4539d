/*
 * Response model listing technicians with ID, name, sex, head image, service state, rating, order
 * count, click rate, resume, distance and coordinates, every one a string.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class TechnicianListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String ID;
        public String UserName;
        public String Sex;
        public String HeadImg;
        public String CurrentServiceState;
        public String EvaluateLevel;
        public String OrderCount;
        public String ClickRate;
        public String IndividualResume;
        public String Distance;
        public String Latitude;
        public String Longitude;
    }
}
