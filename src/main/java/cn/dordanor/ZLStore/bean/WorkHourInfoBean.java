/*
 * Response model listing days. Each Day has a private Date and Times list read through getters and
 * a public describe string, and each Times slot pairs a WorkTime with a UseState.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class WorkHourInfoBean extends BaseBean {
    private List<Day> data;

    public List<Day> getData() {
        return data;
    }

    public static class Day {
        private String Date;
        public String describe;
        private List<Times> Times;

        public String getDate() {
            return Date;
        }

        public List<Times> getTimes() {
            return Times;
        }
    }

    public static class Times {
        public String WorkTime;
        public String UseState;
    }
}
