/*
 * Receives coupon list results or an error message, with hooks to show and hide home loading.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.CouponListBean;

public interface CouponListView {
    void getCouponListSuccess(CouponListBean bean);

    void getCouponListFailed(String errorMessage);

    void showHomeLoading();

    void hideHomeLoading();


}
