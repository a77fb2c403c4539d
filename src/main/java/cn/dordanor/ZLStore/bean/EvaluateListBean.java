/*
 * Response model listing evaluations; each entry has head image, date, content and level as
 * strings, plus its own list of label strings.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class EvaluateListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String HeadImg;
        public String EvaluateDate;
        public String EvaluateContent;
        public String EvaluateLevel;
        public List<String> EvaluateLabel;
    }
}
