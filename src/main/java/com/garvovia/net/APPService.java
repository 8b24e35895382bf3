/*
 * Declares the app's HTTP endpoints as a Retrofit interface, which the presenters reach through
 * Api.getAPPService() to get one rx Observable per request. Each path is relative to the Retrofit
 * base URL. With the RxJava call adapter nothing is sent until the Observable is subscribed, which
 * the presenters do after composing their transformers. Every POST method is @FormUrlEncoded, so
 * each argument becomes a form field named by its @Field annotation, and getAlipayUserInfo is the
 * only GET, sending auth_code in the query string. Retrofit leaves out any field or query whose
 * value is null.
 */
package com.garvovia.net;

import com.garvovia.model.servicesmodels.AliInfoResult;
import com.garvovia.model.servicesmodels.BaseResults;
import com.garvovia.model.servicesmodels.BindResult;
import com.garvovia.model.servicesmodels.GetAliUerInfoResult;
import com.garvovia.model.servicesmodels.GetPersonalResult;
import com.garvovia.model.servicesmodels.LoginResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The return type decides how each response body is parsed. login, loginByVcode, register and
 * appLogin share LoginResult, whose data the presenters read for a token and mid. Most other calls
 * yield BaseResults, which the presenters judge by getCode() and getMsg(). Only the annotation
 * strings reach the server, so renaming a Java parameter changes nothing on the wire, but editing
 * an annotation does. Every parameter is a String, so swapped arguments still compile;
 * isBindMobile, for example, takes openid, wx_union and type in that order.
 */
public interface APPService {
    /**
     * 登录接口appLogin
     */
    @FormUrlEncoded
    @POST("appLogin")
    Observable<LoginResult> appLogin(@Field("account") String account,
                                     @Field("type") String type,
                                     @Field("nick_name") String nick_name,
                                     @Field("wx_union") String wx_union,
                                     @Field("province") String province,
                                     @Field("city") String city,
                                     @Field("year") String year,
                                     @Field("gender") String gender,
                                     @Field("app") String app
    );


    /**
     * 获取支付宝授权用户信息
     */
    @GET("get_alipay_user_info")
    Observable<GetAliUerInfoResult> getAlipayUserInfo(@Query("auth_code") String auth_code);

    /**
     * 查询手机号是否绑定手机号
     */
    @FormUrlEncoded
    @POST("isBindMobile")
    Observable<BindResult> isBindMobile(@Field("openid") String openid,
                                        @Field("wx_union") String wx_union,
                                        @Field("type") String type
    );

    /**
     * 个人中心信息
     */
    @FormUrlEncoded
    @POST("personal")
    Observable<GetPersonalResult> personal(@Field("token") String token);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("modifyPassword")
    Observable<BaseResults> modifyPassword(@Field("old_password") String old_password,
                                           @Field("password") String password,
                                           @Field("repeat_password") String repeat_password,
                                           @Field("user_id") String user_id);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("forgetPassword")
    Observable<BaseResults> forgetPassword(@Field("mobile_phone") String mobile_phone,
                                           @Field("password") String password,
                                           @Field("confirm_password") String confirm_password,
                                           @Field("sms_code") String sms_code
    );

    /**
     * 搜索
     */
    @FormUrlEncoded
    @POST("search")
    Observable<BaseResults> search(@Field("page") String page,
                                   @Field("orderBySales") String orderBySales,
                                   @Field("brandId") String brandId,
                                   @Field("cateFilterId") String cateFilterId,
                                   @Field("drugType") String drugType);

    /**
     * 检查手机号是否注册
     */
    @FormUrlEncoded
    @POST("checkMobile")
    Observable<BaseResults> checkMobile(@Field("mobile_phone") String mobilePhone);

    /**
     * 手机号密码登录
     */
    @FormUrlEncoded
    @POST("login")
    Observable<LoginResult> login(@Field("account") String account,
                                  @Field("password") String password,
                                  @Field("captcha_code") String captcha_code,
                                  @Field("app") String app
    );

    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("send/sms")
    Observable<BaseResults> sms(@Field("mobile_phone") String mobilePhone,
                                @Field("scenarios_alias") String scenarios_alias,
                                @Field("captcha_code") String captcha_code,
                                @Field("app") String app
    );

    /**
     * 注册接口
     */
    @FormUrlEncoded
    @POST("register")
    Observable<LoginResult> register(@Field("mobile_phone") String mobile_phone,
                                     @Field("password") String password,
                                     @Field("confirm_password") String confirm_password,
                                     @Field("sms_code") String sms_code
    );

    /**
     * 检测支付宝是否授权
     */
    @FormUrlEncoded
    @POST("get_alipay")
    Observable<AliInfoResult> getAlipay(@Field("mobile_phone") String mobile_phone);


    /**
     * 手机登录---短信验证码登录
     */
    @FormUrlEncoded
    @POST("loginByVcode")
    Observable<LoginResult> loginByVcode(@Field("mobile_phone") String mobile_phone,
                                         @Field("sms_code") String code,
                                         @Field("app") String app
    );

    /**
     * 手机绑定---绑定手机号
     */
    @FormUrlEncoded
    @POST("bindMobile")
    Observable<BaseResults> bindMobile(@Field("mobile_phone") String mobile_phone,
                                       @Field("sms_code") String sms_code,
                                       @Field("token") String token
    );

    /**
     * 手机绑定---修改绑定的手机号
     */
    @FormUrlEncoded
    @POST("updateBindMobile")
    Observable<BaseResults> updateBindMobile(@Field("mobile_phone") String mobile_phone,
                                             @Field("sms_code") String sms_code,
                                             @Field("token") String token
    );
}
