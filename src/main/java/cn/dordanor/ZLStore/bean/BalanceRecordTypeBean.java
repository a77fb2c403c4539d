/*
 * Response model whose data lists balance record types, each with a Name and a Type string.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class BalanceRecordTypeBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String Name;
        public String Type;
    }
}
