/*
 * Receives home page data as a HomeBean, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.HomeBean;

public interface HomeView {
    void getHomeSuccess(HomeBean data);

    void getHomeFailed(String errorMessage);


}
