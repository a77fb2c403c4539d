/*
 * Response model whose data holds IsUpdate, Version and Url as strings.
 */
package cn.dordanor.ZLStore.bean;

public class UpgradeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String IsUpdate;
        public String Version;
        public String Url;
    }
}
