/*
 * Receives user recharge grade data as a bean, or an error message on failure.
 */
package cn.dordanor.ZLStore.view;

import cn.dordanor.ZLStore.bean.UserRechargeGradeBean;

public interface UserRechargeGradeView {

    void getUserRechargeGradeSuccess(UserRechargeGradeBean data);

    void getUserRechargeGradeFailed(String errorMessage);


}
