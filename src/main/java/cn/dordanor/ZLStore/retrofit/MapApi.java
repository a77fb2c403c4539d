/*
 * Declares the store backend's HTTP endpoints as a Retrofit interface, each method bound to one
 * relative .aspx path whose request Retrofit builds from the annotations. Every method except
 * AboutUs and UserAgreenment sends timeStamp and requestCheck headers before its own arguments,
 * which go as URL-encoded form fields, as multipart parts for UpLoadImg, or not at all for the
 * header-only GETs. All methods but UpLoadImg return an RxJava Observable, which needs an RxJava
 * call adapter on the Retrofit instance; UpLoadImg returns a Call to execute or enqueue. Several
 * calls share a response bean, for example TechnicianListBean for three technician lists and
 * OrdePayCheckBean for both pay checks and balance pay.
 */
package cn.dordanor.ZLStore.retrofit;

import cn.dordanor.ZLStore.bean.BalanceRecordTypeBean;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.CancelOrderExplainBean;
import cn.dordanor.ZLStore.bean.CouponListBean;
import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.bean.EvaluateLabelListBean;
import cn.dordanor.ZLStore.bean.EvaluateListBean;
import cn.dordanor.ZLStore.bean.HomeBean;
import cn.dordanor.ZLStore.bean.LoginBean;
import cn.dordanor.ZLStore.bean.OpenCityListBean;
import cn.dordanor.ZLStore.bean.OrdePayCheckBean;
import cn.dordanor.ZLStore.bean.OrderAliPaySignatureBean;
import cn.dordanor.ZLStore.bean.OrderDetailBean;
import cn.dordanor.ZLStore.bean.OrderListBean;
import cn.dordanor.ZLStore.bean.OrderWeChatPaySignatureBean;
import cn.dordanor.ZLStore.bean.ProvinceCityListBean;
import cn.dordanor.ZLStore.bean.ServiceCommonInfoBean;
import cn.dordanor.ZLStore.bean.ServiceDetailMainBean;
import cn.dordanor.ZLStore.bean.ServiceListBean;
import cn.dordanor.ZLStore.bean.SettleInfoBean;
import cn.dordanor.ZLStore.bean.StoreListBean;
import cn.dordanor.ZLStore.bean.TechnicianAttachServiceListBean;
import cn.dordanor.ZLStore.bean.TechnicianDetailMainBean;
import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.bean.TypeServiceListBean;
import cn.dordanor.ZLStore.bean.UpLoadImgBean;
import cn.dordanor.ZLStore.bean.UpgradeBean;
import cn.dordanor.ZLStore.bean.UserBalanceRecordBean;
import cn.dordanor.ZLStore.bean.UserCouponCountBean;
import cn.dordanor.ZLStore.bean.UserCouponListBean;
import cn.dordanor.ZLStore.bean.UserInfoBean;
import cn.dordanor.ZLStore.bean.UserRechargeAliPaySignatureBean;
import cn.dordanor.ZLStore.bean.UserRechargeGradeBean;
import cn.dordanor.ZLStore.bean.UserRechargeWeChatPaySignatureBean;
import cn.dordanor.ZLStore.bean.WorkHourInfoBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface MapApi {

    /**
     * 关于我们
     */
    @POST("Tool/AboutUs.aspx")
    Observable<BaseBean> AboutUs();

    /**
     * 余额记录类型
     *
     * @param timeStamp
     * @param requestCheck
     * @param type         当前余额记录类型
     * @return
     */
    @FormUrlEncoded
    @POST("Tool/BalanceRecordType.aspx")
    Observable<BalanceRecordTypeBean> BalanceRecordType(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck,
                                                        @Field("idType") String type);

    /**
     * 取消订单说明
     *
     * @param timeStamp
     * @param requestCheck
     * @return
     */
    @GET("Tool/CancelOrderExplain.aspx")
    Observable<CancelOrderExplainBean> CancelOrderExplain(@Header("timeStamp") String timeStamp,
                                                          @Header("requestCheck") String requestCheck);

    /**
     * 收藏/取消收藏技师
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param tid
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("Project/CollectionTechnician.aspx")
    Observable<BaseBean> CollectionTechnician(@Header("timeStamp") String timeStamp,
                                              @Header("requestCheck") String requestCheck,
                                              @Field("uid") String uid,
                                              @Field("tid") String tid,
                                              @Field("type") String type);

    /**
     * 用户和优惠券分享列表
     *
     * @param timeStamp
     * @param requestCheck
     * @return
     */
    @GET("Project/CouponList.aspx")
    Observable<CouponListBean> CouponList(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck);

    /**
     * 创建订单
     *
     * @param timeStamp
     * @param requestCheck
     * @param cid
     * @param uid
     * @param tid
     * @param serviceList
     * @param userName
     * @param mobile
     * @param storeId
     * @param address
     * @param number
     * @param longitude
     * @param latitude
     * @param appointmentTime
     * @param userCouponId
     * @param remark
     * @param total
     * @return
     */
    @FormUrlEncoded
    @POST("Project/CreateOrder.aspx")
    Observable<CreateOrderBean> CreateOrder(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @Field("cid") String cid,
                                            @Field("uid") String uid,
                                            @Field("tid") String tid,
                                            @Field("serviceList") String serviceList,
                                            @Field("userName") String userName,
                                            @Field("mobile") String mobile,
                                            @Field("storeId") String storeId,
                                            @Field("address") String address,
                                            @Field("number") String number,
                                            @Field("longitude") String longitude,
                                            @Field("latitude") String latitude,
                                            @Field("appointmentTime") String appointmentTime,
                                            @Field("user_Coupon_ID") String userCouponId,
                                            @Field("remark") String remark,
                                            @Field("total") String total);

    /**
     * 订单评价可选参数列表
     *
     * @param timeStamp
     * @param requestCheck
     * @return
     */
    @GET("Tool/EvaluateLabelList.aspx")
    Observable<EvaluateLabelListBean> EvaluateLabelList(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck);

    /**
     * 技师评价列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param tid
     * @param page         分页
     * @return
     */
    @FormUrlEncoded
    @POST("Project/EvaluateList.aspx")
    Observable<EvaluateListBean> EvaluateList(@Header("timeStamp") String timeStamp,
                                              @Header("requestCheck") String requestCheck,
                                              @Field("tid") String tid,
                                              @Field("page") String page);

    /**
     * 忘记密码
     *
     * @param timeStamp
     * @param requestCheck
     * @param mobile
     * @param code
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("User/ForgetPwd.aspx")
    Observable<BaseBean> ForgetPwd(@Header("timeStamp") String timeStamp,
                                   @Header("requestCheck") String requestCheck,
                                   @Field("mobile") String mobile,
                                   @Field("code") String code,
                                   @Field("password") String password);

    /**
     * 首页
     *
     * @param timeStamp
     * @param requestCheck
     * @param cid
     * @return
     */
    @FormUrlEncoded
    @POST("Project/Home.aspx")
    Observable<HomeBean> Home(@Header("timeStamp") String timeStamp,
                              @Header("requestCheck") String requestCheck,
                              @Field("cid") String cid);

    /**
     * 用户登录
     *
     * @param timeStamp
     * @param requestCheck
     * @param mobile
     * @param password
     * @param jpushToken
     * @return
     */
    @FormUrlEncoded
    @POST("User/Login.aspx")
    Observable<LoginBean> Login(@Header("timeStamp") String timeStamp,
                                @Header("requestCheck") String requestCheck,
                                @Field("mobile") String mobile,
                                @Field("password") String password,
                                @Field("deviceType") String deviceType,
                                @Field("jpushToken") String jpushToken);

    /**
     * 开通定位城市列表
     *
     * @param timeStamp
     * @param requestCheck
     * @return
     */
    @GET("Tool/OpenCityList.aspx")
    Observable<OpenCityListBean> OpenCityList(@Header("timeStamp") String timeStamp,
                                              @Header("requestCheck") String requestCheck);

    /**
     * 用户订单支付宝签名
     *
     * @param timeStamp
     * @param requestCheck
     * @param orderId
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("Order/AliPay/Signature.aspx")
    Observable<OrderAliPaySignatureBean> OrderAliPaySignature(@Header("timeStamp") String timeStamp,
                                                              @Header("requestCheck") String requestCheck,
                                                              @Field("OrderID") String orderId,
                                                              @Field("uid") String uid);

    /**
     * 订单余额支付
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("Order/BalancePay.aspx")
    Observable<OrdePayCheckBean> OrderBalancePay(@Header("timeStamp") String timeStamp,
                                                 @Header("requestCheck") String requestCheck,
                                                 @Field("uid") String uid,
                                                 @Field("orderID") String orderId);

    /**
     * 取消订单
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param orderId
     * @param reasonType
     * @param reason
     * @return
     */
    @FormUrlEncoded
    @POST("Order/Cancel.aspx")
    Observable<BaseBean> OrderCancel(@Header("timeStamp") String timeStamp,
                                     @Header("requestCheck") String requestCheck,
                                     @Field("uid") String uid,
                                     @Field("orderID") String orderId,
                                     @Field("reasonType") String reasonType,
                                     @Field("reason") String reason);

    /**
     * 订单投诉
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param orderId
     * @param complainType
     * @param remark
     * @return
     */
    @FormUrlEncoded
    @POST("Order/Complain.aspx")
    Observable<BaseBean> OrderComplain(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @Field("uid") String uid,
                                       @Field("orderID") String orderId,
                                       @Field("complainType") String complainType,
                                       @Field("remark") String remark);

    /**
     * 删除订单
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("Order/Delete.aspx")
    Observable<BaseBean> OrderDelete(@Header("timeStamp") String timeStamp,
                                     @Header("requestCheck") String requestCheck,
                                     @Field("uid") String uid,
                                     @Field("orderID") String orderId);

    /**
     * 订单详情
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("Order/Detail.aspx")
    Observable<OrderDetailBean> OrderDetail(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @Field("uid") String uid,
                                            @Field("orderID") String orderId);

    /**
     * 订单评价
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param orderId
     * @param evaluateLevel
     * @param evaluateLabelId
     * @param evaluateContent
     * @return
     */
    @FormUrlEncoded
    @POST("Order/Evaluate.aspx")
    Observable<BaseBean> OrderEvaluate(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @Field("uid") String uid,
                                       @Field("orderID") String orderId,
                                       @Field("evaluateLevel") String evaluateLevel,
                                       @Field("evaluateLabel_ID") String evaluateLabelId,
                                       @Field("evaluateContent") String evaluateContent);

    /**
     * 用户订单列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param state
     * @param page         分页
     * @return
     */
    @FormUrlEncoded
    @POST("Order/List.aspx")
    Observable<OrderListBean> OrderList(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @Field("uid") String uid,
                                        @Field("state") String state,
                                        @Field("page") String page);

    /**
     * 订单付款验证
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("Order/PayCheck.aspx")
    Observable<OrdePayCheckBean> OrderPayCheck(@Header("timeStamp") String timeStamp,
                                               @Header("requestCheck") String requestCheck,
                                               @Field("uid") String uid,
                                               @Field("OrderID") String orderId);

    /**
     * 用户订单微信支付签名
     *
     * @param timeStamp
     * @param requestCheck
     * @param orderId
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("Order/WeChatPay/Signature.aspx")
    Observable<OrderWeChatPaySignatureBean> OrderWeChatPaySignature(@Header("timeStamp") String timeStamp,
                                                                    @Header("requestCheck") String requestCheck,
                                                                    @Field("OrderID") String orderId,
                                                                    @Field("uid") String uid);

    /**
     * 省份城市列表
     *
     * @param timeStamp
     * @param requestCheck
     * @return
     */
    @POST("Tool/ProvinceCityList.aspx")
    Observable<ProvinceCityListBean> ProvinceCityList(@Header("timeStamp") String timeStamp,
                                                      @Header("requestCheck") String requestCheck);

    /**
     * 用户领取优惠券
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param couponId
     * @return
     */
    @FormUrlEncoded
    @POST("User/ReceiveCoupon.aspx")
    Observable<BaseBean> ReceiveCoupon(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @Field("uid") String uid,
                                       @Field("ID") String couponId);

    /**
     * 订单选择技师
     *
     * @param timeStamp
     * @param requestCheck
     * @param cid
     * @param sid
     * @param workTime
     * @param latLong
     * @param page         分页
     * @return
     */
    @FormUrlEncoded
    @POST("Project/SelectTechnicianList.aspx")
    Observable<TechnicianListBean> SelectTechnicianList(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck,
                                                        @Field("cid") String cid,
                                                        @Field("sid") String sid,
                                                        @Field("workTime") String workTime,
                                                        @Field("latlong") String latLong,
                                                        @Field("page") String page);

    /**
     * 常用信息
     *
     * @param timeStamp
     * @param requestCheck
     * @return
     */
    @GET("Tool/ServiceCommonInfo.aspx")
    Observable<ServiceCommonInfoBean> ServiceCommonInfo(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck);

    /**
     * 服务详情
     *
     * @param timeStamp
     * @param requestCheck
     * @param sid
     * @return
     */
    @FormUrlEncoded
    @POST("Project/ServiceDetailMain.aspx")
    Observable<ServiceDetailMainBean> ServiceDetailMain(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck,
                                                        @Field("sid") String sid);

    /**
     * 服务项目类型列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("Project/ServiceList.aspx")
    Observable<ServiceListBean> ServiceList(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @Field("type") String type);

    /**
     * 结算确认信息
     *
     * @param timeStamp
     * @param requestCheck
     * @param cid
     * @param uid
     * @param tid
     * @param serviceList
     * @param appointmentTime
     * @param latitude
     * @param longitude
     * @return
     */
    @FormUrlEncoded
    @POST("Project/SettleInfo.aspx")
    Observable<SettleInfoBean> SettleInfo(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @Field("cid") String cid,
                                          @Field("uid") String uid,
                                          @Field("tid") String tid,
                                          @Field("serviceList") String serviceList,
                                          @Field("appointmentTime") String appointmentTime,
                                          @Field("latitude") String latitude,
                                          @Field("longitude") String longitude);

    /**
     * 门店列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param cid
     * @return
     */
    @FormUrlEncoded
    @POST("Project/StoreList.aspx")
    Observable<StoreListBean> StoreList(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @Field("cid") String cid);

    /**
     * 技师附加项目和技师附加项目
     *
     * @param timeStamp
     * @param requestCheck
     * @param tid
     * @return
     */
    @FormUrlEncoded
    @POST("Project/TechnicianAttachServiceList.aspx")
    Observable<TechnicianAttachServiceListBean> TechnicianAttachServiceList(@Header("timeStamp") String timeStamp,
                                                                            @Header("requestCheck") String requestCheck,
                                                                            @Field("tid") String tid);

    /**
     * 技师详情
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param latLong
     * @param tid
     * @return
     */
    @FormUrlEncoded
    @POST("Project/TechnicianDetailMain.aspx")
    Observable<TechnicianDetailMainBean> TechnicianDetailMain(@Header("timeStamp") String timeStamp,
                                                              @Header("requestCheck") String requestCheck,
                                                              @Field("uid") String uid,
                                                              @Field("latlong") String latLong,
                                                              @Field("tid") String tid);

    /**
     * 技师列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param cid
     * @param latLong
     * @param sequence
     * @param serviceState 工作状态
     * @param page         分页
     * @param search       搜索
     * @return
     */
    @FormUrlEncoded
    @POST("Project/TechnicianList.aspx")
    Observable<TechnicianListBean> TechnicianList(@Header("timeStamp") String timeStamp,
                                                  @Header("requestCheck") String requestCheck,
                                                  @Field("cid") String cid,
                                                  @Field("latlong") String latLong,
                                                  @Field("sequence") String sequence,
                                                  @Field("serviceState") String serviceState,
                                                  @Field("page") String page,
                                                  @Field("search") String search);

    /**
     * 服务项目类型列表
     *
     * @param timeStamp
     * @param requestCheck
     * @return
     */
    @POST("Tool/TypeServiceList.aspx")
    Observable<TypeServiceListBean> TypeServiceList(@Header("timeStamp") String timeStamp,
                                                    @Header("requestCheck") String requestCheck);

    /**
     * 图片上传接口
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param file
     * @return
     */
    @Multipart
    @POST("Tool/UpLoadImg.aspx")
    Call<UpLoadImgBean> UpLoadImg(@Header("timeStamp") String timeStamp,
                                  @Header("requestCheck") String requestCheck,
                                  @Part("uid") RequestBody uid,
                                  @Part("count") RequestBody count,
                                  @Part MultipartBody.Part file);

    /**
     * 检查版本更新
     *
     * @param timeStamp
     * @param requestCheck
     * @param version      当前app的版本
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("Upgrade.aspx")
    Observable<UpgradeBean> Upgrade(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @Field("version") String version,
                                    @Field("deviceType") String type);

    /**
     * 用户协议
     *
     * @return
     */
    @POST("Tool/UserAgreenment.aspx")
    Observable<BaseBean> UserAgreenment();

    /**
     * 用户申请提现
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param money              金额
     * @param bankCard           银行卡号
     * @param bankUserName       银行卡持有人
     * @param bankAddress        银行卡开户行
     * @param mobile
     * @param bank               开户银行
     * @return
     */
    @FormUrlEncoded
    @POST("User/ApplyWithdrawal.aspx")
    Observable<BaseBean> UserApplyWithdraw(@Header("timeStamp") String timeStamp,
                                           @Header("requestCheck") String requestCheck,
                                           @Field("uid") String uid,
                                           @Field("money") String money,
                                           @Field("bankCard") String bankCard,
                                           @Field("bankUserName") String bankUserName,
                                           @Field("bankAddress") String bankAddress,
                                           @Field("mobile") String mobile,
                                           @Field("bank") String bank);

    /**
     * 用户余额
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("User/Balance.aspx")
    Observable<CreateOrderBean> UserBalance(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @Field("uid") String uid);

    /**
     * 用户余额记录
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param type
     * @param page         分页
     * @return
     */
    @FormUrlEncoded
    @POST("User/BalanceRecord.aspx")
    Observable<UserBalanceRecordBean> UserBalanceRecord(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck,
                                                        @Field("uid") String uid,
                                                        @Field("type") String type,
                                                        @Field("page") String page);

    /**
     * 用户收藏的技师列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param page         分页
     * @return
     */
    @FormUrlEncoded
    @POST("User/CollectTechnicianList.aspx")
    Observable<TechnicianListBean> UserCollectTechnicianList(@Header("timeStamp") String timeStamp,
                                                             @Header("requestCheck") String requestCheck,
                                                             @Field("uid") String uid,
                                                             @Field("page") String page);

    /**
     * 用户优惠券汇总信息
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("User/CouponCount.aspx")
    Observable<UserCouponCountBean> UserCouponCount(@Header("timeStamp") String timeStamp,
                                                    @Header("requestCheck") String requestCheck,
                                                    @Field("uid") String uid);

    /**
     * 用户优惠券列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param useState
     * @param page         分页
     * @return
     */
    @FormUrlEncoded
    @POST("User/CouponList.aspx")
    Observable<UserCouponListBean> UserCouponList(@Header("timeStamp") String timeStamp,
                                                  @Header("requestCheck") String requestCheck,
                                                  @Field("uid") String uid,
                                                  @Field("useState") String useState,
                                                  @Field("page") String page);

    /**
     * 用户个人信息
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("User/Info.aspx")
    Observable<UserInfoBean> UserInfo(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @Field("uid") String uid);

    /**
     * 用户退出登录
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("User/Logout.aspx")
    Observable<BaseBean> UserLogout(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @Field("uid") String uid);

    /**
     * 用户修改个人信息
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param headImg
     * @param userName
     * @param sex
     * @param birthday
     * @return
     */
    @FormUrlEncoded
    @POST("User/ModifyInfo.aspx")
    Observable<BaseBean> UserModifyInfo(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @Field("uid") String uid,
                                        @Field("headImg") String headImg,
                                        @Field("userName") String userName,
                                        @Field("sex") String sex,
                                        @Field("birthday") String birthday);

    /**
     * 用户修改手机号
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param mobile
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("User/ModifyMobile.aspx")
    Observable<BaseBean> UserModifyMobile(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @Field("uid") String uid,
                                          @Field("mobile") String mobile,
                                          @Field("code") String code);

    /**
     * 用户修改密码
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param oldPassword
     * @param newPassword
     * @return
     */
    @FormUrlEncoded
    @POST("User/ModifyPassword.aspx")
    Observable<BaseBean> UserModifyPassword(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @Field("uid") String uid,
                                            @Field("oldPassword") String oldPassword,
                                            @Field("newPassword") String newPassword);

    /**
     * 用户充值支付宝签名
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param optionId
     * @return
     */
    @FormUrlEncoded
    @POST("User/RechargeAliPay/Signature.aspx")
    Observable<UserRechargeAliPaySignatureBean> UserRechargeAliPaySignature(@Header("timeStamp") String timeStamp,
                                                                            @Header("requestCheck") String requestCheck,
                                                                            @Field("uid") String uid,
                                                                            @Field("optionId") String optionId);

    /**
     * 获取用户充值档位列表
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("User/RechargeGrade.aspx")
    Observable<UserRechargeGradeBean> UserRechargeGrade(@Header("timeStamp") String timeStamp,
                                                        @Header("requestCheck") String requestCheck,
                                                        @Field("uid") String uid);

    /**
     * 用户充值余额支付验证
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param rechargeOrderId
     * @return
     */
    @FormUrlEncoded
    @POST("User/RechargePayCheck.aspx")
    Observable<OrdePayCheckBean> UserRechargePayCheck(@Header("timeStamp") String timeStamp,
                                                      @Header("requestCheck") String requestCheck,
                                                      @Field("uid") String uid,
                                                      @Field("rechargeOrderId") String rechargeOrderId);

    /**
     * 用户充值微信支付签名
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param optionId
     * @return
     */
    @FormUrlEncoded
    @POST("User/RechargeWeChatPay/Signature.aspx")
    Observable<UserRechargeWeChatPaySignatureBean> UserRechargeWeChatPaySignature(@Header("timeStamp") String timeStamp,
                                                                                  @Header("requestCheck") String requestCheck,
                                                                                  @Field("uid") String uid,
                                                                                  @Field("optionId") String optionId);

    /**
     * 用户注册
     *
     * @param timeStamp
     * @param requestCheck
     * @param mobile
     * @param code
     * @param password
     * @param recommenderMobile  推荐人手机号
     * @param jpushToken
     * @return
     */
    @FormUrlEncoded
    @POST("User/Register.aspx")
    Observable<CreateOrderBean> UserRegister(@Header("timeStamp") String timeStamp,
                                             @Header("requestCheck") String requestCheck,
                                             @Field("mobile") String mobile,
                                             @Field("code") String code,
                                             @Field("password") String password,
                                             @Field("recommenderMobile") String recommenderMobile,
                                             @Field("deviceType") String deviceType,
                                             @Field("jpushToken") String jpushToken);

    /**
     * 短信验证码
     *
     * @param timeStamp
     * @param requestCheck
     * @param mobile
     * @param purpose      验证码请求目的
     * @return
     */
    @FormUrlEncoded
    @POST("Tool/VerifyCode.aspx")
    Observable<BaseBean> VerifyCode(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @Field("mobile") String mobile,
                                    @Field("purpose") String purpose);

    /**
     * 用户验证loginToken是否有效
     *
     * @param timeStamp
     * @param requestCheck
     * @param uid
     * @param loginToken
     * @return
     */
    @FormUrlEncoded
    @POST("User/VerifyLoginToken.aspx")
    Observable<BaseBean> VerifyLoginToken(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @Field("uid") String uid,
                                          @Field("loginToken") String loginToken);

    /**
     * 当前工时，本日排版
     *
     * @param timeStamp
     * @param requestCheck
     * @param tid
     * @return
     */
    @FormUrlEncoded
    @POST("Project/WorkHourInfo.aspx")
    Observable<WorkHourInfoBean> WorkHourInfo(@Header("timeStamp") String timeStamp,
                                              @Header("requestCheck") String requestCheck,
                                              @Field("tid") String tid);


}
