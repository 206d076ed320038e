package com.zenbebex.app.http.bean.requestBean

/**
 * @Description : 绑定门店
 * @Name : BindMerchantReq.kt
 */
data class BindMerchantReq(val deptId: Int)
