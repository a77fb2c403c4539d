/*
 * Receives upgrade information or an error message, with hooks to show and hide a loading
 * indicator.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.UpgradeBean;

public interface UpgradeView {


    void getUpgradeSuccess(UpgradeBean data);

    void getUpgradeFailed(String errorMessage);

    void showLoading();

    void hideLoading();


}
