/*
 * Response model whose data holds profile strings: head image, name, sex, birthday, mobile and
 * recommender mobile.
 */
package cn.dordanor.ZLStore.bean;

public class UserInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String HeadImg;
        public String UserName;
        public String Sex;
        public String Birthday;
        public String Mobile;
        public String RecommenderMobile;
    }
}
