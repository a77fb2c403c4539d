/*
 * Response model with a public list of entries, each holding one fileName1 string.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class UpLoadImgBean extends BaseBean {
    public List<Data> data;

    public static class Data {
        public String fileName1;
    }
}
