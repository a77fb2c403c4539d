/*
 * Response model for one payload with two parts: a list of technicians with profile, state and
 * counters, and a single banner with an image and a link. All values, counts and rates included,
 * arrive as strings, so callers parse them before any arithmetic.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class HomeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<HotTechnician> HotTechnician;
        public Banner Banner;
    }

    public static class HotTechnician {
        public String ID;
        public String UserName;
        public String HeadImg;
        public String CurrentServiceState;
        public String Sex;
        public String EvaluateLevel;
        public String OrderCount;
        public String ClickRate;
        public String IndividualResume;
    }

    public static class Banner {
        public String Image;
        public String LinkUrl;
    }
}
