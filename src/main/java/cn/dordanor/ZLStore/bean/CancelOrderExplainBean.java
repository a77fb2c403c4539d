/*
 * Response model whose data is a plain list of strings.
 */
package cn.dordanor.ZLStore.bean;

import java.util.List;

public class CancelOrderExplainBean extends BaseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
