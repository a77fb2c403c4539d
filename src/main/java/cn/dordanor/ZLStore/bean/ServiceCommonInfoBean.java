/*
 * Response model whose data holds three strings: serve rules, serve phone and order rules.
 */
package cn.dordanor.ZLStore.bean;

public class ServiceCommonInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String ServeRules;
        public String ServePhone;
        public String OrderRules;
    }
}
