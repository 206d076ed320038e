package com.zenbebex.app.http

import com.zenbebex.app.http.bean.AllCardResp
import com.zenbebex.app.http.bean.ArticleListBean
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.CarBrandBean
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.CardOrderPayResp
import com.zenbebex.app.http.bean.CardOrderResp
import com.zenbebex.app.http.bean.CheckQRcodeResp
import com.zenbebex.app.http.bean.ConsumeDetailResp
import com.zenbebex.app.http.bean.CouponResp
import com.zenbebex.app.http.bean.CreateWashOrderResp
import com.zenbebex.app.http.bean.EvaluateBean
import com.zenbebex.app.http.bean.HomeBean
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.MerchantInfoResp
import com.zenbebex.app.http.bean.MerchantSearchResp
import com.zenbebex.app.http.bean.MerchantServiceResp
import com.zenbebex.app.http.bean.MobileVerificationBean
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.http.bean.OrderBean
import com.zenbebex.app.http.bean.OrderDetail
import com.zenbebex.app.http.bean.PayInfo
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.http.bean.TeamResp
import com.zenbebex.app.http.bean.UploadFileBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.VersionBean
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.http.bean.ViolationBean
import com.zenbebex.app.http.bean.WXPayInfoBean
import com.zenbebex.app.http.bean.WasherResp
import com.zenbebex.app.http.bean.WithdrawRecordResp
import com.zenbebex.app.http.bean.WithdrawResp

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 网络api
 */
interface Api {
    /**
     * 首页数据
     */
    @POST("oper/getHomeIndex")
    fun fetchHomeData(@Query("data") data: String): Deferred<BaseData<HomeBean>>

    /**
     * 车信息列表
     */
    @POST("gds/products")
    fun fetchCarList(
        @Header("token") token: String?,
        @Query("data") data: String
    ): Deferred<BaseData<CarListBean>>

    /**
     * 商户服务 商品列表
     */
    @POST("gds/sproducts")
    fun fetchProductList(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<MerchantServiceResp>>

    /**
     * 商品 商品列表
     */
    @POST("gds/sproducts")
    fun fetchShopProduct(@Query("data") data: String): Deferred<BaseData<CarListBean>>

    /**
     * 收藏
     */
    @POST("user/follows")
    fun fetchUserFollows(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<CarListBean>>

    /**
     * 短信验证码
     */
    @POST("user/smscode")
    fun fetchMobileVerification(@Query("data") data: String): Deferred<BaseData<MobileVerificationBean>>

    /**
     * 登录
     */
    @POST("auth/mobile_login")
    fun loginByVerification(@Query("data") data: String): Deferred<BaseData<LoginBean>>

    /**
     * 注册
     */
    @POST("auth/mobile_reg")
    fun registerByVerification(@Query("data") data: String): Deferred<BaseData<LoginBean>>

    /**
     * 删除收藏
     */
    @POST("user/delFollow")
    fun deleteFollows(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<String>>

    /**
     * 检测 版本更新地址
     */
    @POST("sys/version")
    fun fetchVersion(@Query("data") data: String): Deferred<BaseData<VersionBean>>

    /**
     * 更新信鸽推送 token
     */
    @POST("sys/saveTokenAC")
    fun updateXGToken(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<String>>

    /**
     * 用户信息
     */
    @POST("user/info")
    fun fetchUserInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<UserInfo>>

    /**
     * 修改用户资料
     */
    @POST("user/updateUserInfo")
    fun updateUserInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<String>>

    /**
     * 文件上传地址: url = ConstantUtil.IMGAPI + "upload/upload"
     */
    @Multipart
    @POST
    fun updateFile(
        @Url url: String,
        @Header("sign") sign: String,
        @Query("data") data: String,
        @Part file: MultipartBody.Part
    ): Deferred<BaseData<UploadFileBean>>

    /**
     * VIN 码查询
     */
    @POST("usr/car300/vinsearch")
    fun fetchVinCode(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<VinCodeBean>>

    /**
     * 汽车品牌
     */
    @POST("car/index/brandlist")
    fun fetchCarBrand(@Query("data") data: String): Deferred<BaseData<CarBrandBean>>

    /**
     * 卖车
     */
    @POST("car/sellCar")
    fun submitSellCar(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<Any>>

    /**
     * 分享赠卷
     */
    @POST("user/sharecards")
    fun fetchCoupon(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<CouponResp>>

    /**
     * 评估
     */
    @POST("usr/car300/eval")
    fun fetchEvaluateInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<EvaluateBean>>

    /**
     * 违章
     */
    @POST("usr/car300/wz")
    fun fetchViolationInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<ViolationBean>>

    /**
     * 删除 消费记录
     */
    @POST("biz/deltrade")
    fun deleteOrder(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<String>>

    /**
     * 俱乐部会员卡
     */
    @POST("user/queryByUsrId")
    fun fetchClubCard(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<MyClubCardResp>>

    /**
     * 卡和产品
     */
    @POST("card/queryCardList")
    fun fetchAllCard(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<AllCardResp>>

    /**
     * 购卡下单
     */
    @POST("user/buyUsrCard")
    fun fetchCardOrderId(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<CardOrderResp>>

    /**
     * 购卡订单的支付信息
     */
    @POST("biz/cardinfo")
    fun fetchCardOrderInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<CardOrderPayResp>>

    /**
     * 购卡 获取微信支付参数
     */
    @POST("wxpay/actCard/")
    fun fetchCardOrderWithWeixin(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<WXPayInfoBean>>

    /**
     * 根据用户 查询关联商户 list
     */
    @POST("user/listTeam")
    fun fetchTeamInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<TeamResp>>

    /**
     * 商户详情信息获取
     */
    @POST("user/queryDept")
    fun fetchMerchantInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<MerchantInfoResp>>

    /**
     * 搜索商户
     */
    @POST("sys/queryDept")
    fun searchMerchant(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<MerchantSearchResp>>

    /**
     * 关联商家
     */
    @POST("user/bindDept")
    fun bindMerchant(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<Any>>

    /**
     * 更新手机
     */
    @POST("user/bindMobile")
    fun modifyPhoneNumber(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<Any>>

    /**
     * 修改认证
     * 实名绑定
     */
    @POST("user/checkID")
    fun updateRealName(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<Any>>

    /**
     * 绑定支付宝信息
     */
    @POST("user/bindAlipay")
    fun addAlipay(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<Any>>

    /**
     * 商户服务人员获取
     */
    @POST("user/companys")
    fun fetchServiceProvider(@Query("data") data: String): Deferred<BaseData<ServiceProviderListBean>>

    /**
     * 余额提现支付宝 提现
     */
    @POST("cash/saveUsrCash")
    fun saveWithdraw(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<WithdrawResp>>

    /**
     * 洗车 扫描指定的
     * 洗车机器的二维码地址
     * 返回信息
     */
    @POST("wash/iscarwash")
    fun checkQRcode(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<CheckQRcodeResp>>

    /**
     * 创建洗车订单
     */
    @POST("wash/savecarwash")
    fun createWashOrder(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<CreateWashOrderResp>>

    /**
     * 开启洗车机
     */
    @POST("wash/copt")
    fun startWasher(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<Any>>

    /**
     *  订单列表 商户订单
     */
    @POST("biz/trades")
    fun fetchOrder(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<OrderBean>>

    /**
     * 洗车机列表
     */
    @POST("wash/queryWashList")
    fun fetchWasher(@Query("data") data: String): Deferred<BaseData<WasherResp>>

    /**
     * 洗车订单的支付信息
     */
    @POST("biz/signwash")
    fun fetchWashOrderInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<CardOrderPayResp>>

    /**
     * 洗车 获取微信支付参数
     */
    @POST("wxpay/signWash/")
    fun fetchWashOrderWithWeixin(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<WXPayInfoBean>>

    /**
     * 查询推荐赚钱中 收入、支出
     */
    @POST("cash/finUsrBillList")
    fun fetchBill(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<IncomeAndExpendListResp>>

    /**
     * 提现记录
     */
    @POST("cash/listUsrCash")
    fun fetchWithdrawRecord(
        @Header("token") token: String,
        @Query("data") data: String,
    ): Deferred<BaseData<WithdrawRecordResp>>

    /**
     * 意见反馈
     */
    @POST("recom/createRecom")
    fun submitSuggestion(
        @Header("token") token: String,
        @Query("data") data: String,
    ): Deferred<BaseData<Any>>

    /**
     * 微信支付 下单
     */
    @POST("wxpay/tradepay/")
    fun fetchWXPaymentInfo(
        @Header("token") token: String,
        @Query("data") data: String,
    ): Deferred<BaseData<WXPayInfoBean>>

    /**
     * 查询商户的支付信息
     */
    @POST("biz/payinfo")
    fun fetchPaymentInfo(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<PayInfo>>

    /**
     * 消费记录
     */
    @POST("user/listBizVip")
    fun fetchConsumeDetail(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<ConsumeDetailResp>>

    /**
     * 订单详情
     */
    @POST("biz/trade")
    fun fetchOrderDetail(
        @Header("token") token: String,
        @Query("data") data: String
    ): Deferred<BaseData<OrderDetail>>

    /**
     * 文章列表
     */
    @POST("oper/getarticles")
    fun fetchArtical(@Query("data") data: String): Deferred<BaseData<ArticleListBean>>


}
