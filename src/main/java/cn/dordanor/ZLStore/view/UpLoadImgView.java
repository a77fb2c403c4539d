/*
 * Receives image upload results as a bean, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.UpLoadImgBean;

public interface UpLoadImgView {
    void getUpLoadImgFailed(String errorMessage);

    void getUpLoadImgSuccess(UpLoadImgBean bean);
}
