/*
 * Response model listing balance records: type name, time added, an IsIncrease flag and Money, all
 * as strings.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class UserBalanceRecordBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String TypeName;
        public String AddTime;
        public String IsIncrease;
        public String Money;
    }
}
